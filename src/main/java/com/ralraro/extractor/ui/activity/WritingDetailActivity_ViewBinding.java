/*
 * Binds WritingDetailActivity's six view fields and three click targets by id for ButterKnife. The
 * constructor fills the activity's fields from the given root. It routes copy, delete and back
 * taps to onViewClicked through debouncing listeners, whose views are kept for unbind. unbind
 * nulls the fields, detaches the listeners and throws if called a second time.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class WritingDetailActivity_ViewBinding implements Unbinder {
  private WritingDetailActivity target;

  private View tvCopyView;

  private View tvDeleteView;

  private View ivBackView;

  public WritingDetailActivity_ViewBinding(WritingDetailActivity target) {
    // The decor view root lets ids anywhere in the activity's window be found.
    this(target, target.getWindow().getDecorView());
  }

  public WritingDetailActivity_ViewBinding(final WritingDetailActivity target, View source) {
    this.target = target;

    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvLenth = Utils.findRequiredViewAsType(source, R.id.tv_lenth, "field 'tvLenth'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // The layout id is tv_titlee while the field is tvTitle; the string only names the field in
    // the error thrown when the view is missing.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_titlee, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // statusBar is bound as a plain View, so no type check is made.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    tvCopyView = view;
    // Each tap goes through a debouncing listener, so a fast double tap on delete opens one dialog
    // rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WritingDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail the null check above.
    this.target = null;

    target.tvType = null;
    target.tvLenth = null;
    target.tvDate = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.statusBar = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the activity.
    tvCopyView.setOnClickListener(null);
    tvCopyView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
