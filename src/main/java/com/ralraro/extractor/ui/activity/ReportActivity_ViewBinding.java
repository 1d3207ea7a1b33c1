/*
 * Connects ReportActivity to its layout. The constructor looks up five views in the source view,
 * checks their types, and assigns them to the activity's fields. It also attaches debounced click
 * listeners to the image area and the submit button, both of which forward to onViewClicked.
 * unbind undoes all of this, and calling it a second time throws.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

/**
 * 举报
 *
 */
public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  /**
   * These two click views are kept only so that unbind can detach their listeners.
   */
  private View viewLayImg;

  private View viewTvSubmit;

  /**
   * The one-argument form uses the window's decor view as the lookup root, so the content view
   * must already be set or the required lookups fail.
   */
  public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    view = Utils.findRequiredView(source, R.id.lay_img, "method 'onViewClicked'");
    viewLayImg = view;
    // DebouncingOnClickListener turns rapid repeated taps into one, so a double tap on submit does
    // not send two reports.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // target is cleared before the fields, which makes a second unbind fail fast instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNum = null;
    target.etContent = null;
    target.etContact = null;
    target.ivImg = null;
    target.titleView = null;

    // Removing the listeners stops the views from holding the anonymous callbacks, which reference
    // the activity.
    viewLayImg.setOnClickListener(null);
    viewLayImg = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
  }
}
