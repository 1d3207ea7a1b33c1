/*
 * Wires CopyWritingResultActivity's views into its fields through ButterKnife and routes taps on
 * five views to its onViewClicked method, then undoes all of it in unbind. The constructor looks
 * every view up under one root and stores it on the activity. It also keeps each clickable view in
 * a private field of its own, so unbind can later detach that view's listener. Construct the
 * binding after the layout is in place, and call unbind a single time.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class CopyWritingResultActivity_ViewBinding implements Unbinder {
  private CopyWritingResultActivity target;

  /**
   * Clickable views are held in these fields only so unbind can remove their listeners; none of
   * them is handed to the activity.
   */
  private View view7f080156;

  private View view7f08033d;

  private View view7f080343;

  private View view7f080357;

  private View view7f0803da;

  public CopyWritingResultActivity_ViewBinding(CopyWritingResultActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // each required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public CopyWritingResultActivity_ViewBinding(final CopyWritingResultActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing under source or the view is not of the
    // given class; the quoted text names the member in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLenth = Utils.findRequiredViewAsType(source, R.id.tv_lenth, "field 'tvLenth'", TextView.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'editContent'", TextView.class);
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.etResult = Utils.findRequiredViewAsType(source, R.id.et_result, "field 'etResult'", EditText.class);
    target.layOriginal = Utils.findRequiredViewAsType(source, R.id.lay_original, "field 'layOriginal'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f080156 = view;
    // The debouncing listener lets a rapid double tap reach doClick only once; all five views
    // forward the tapped view to the same handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    view7f080343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    view7f0803da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dub, "method 'onViewClicked'");
    view7f080357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_comfirm, "method 'onViewClicked'");
    view7f08033d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CopyWritingResultActivity target = this.target;
    // A second call to unbind lands here, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so this binding stops pointing at the activity; the
    // local copy still lets the fields be nulled below.
    this.target = null;

    target.tvTitle = null;
    target.tvLenth = null;
    target.editContent = null;
    target.statusBar = null;
    target.etResult = null;
    target.layOriginal = null;
    target.scrollView = null;

    // Removing each listener drops the anonymous class that holds the activity, then the view
    // reference itself is released.
    view7f080156.setOnClickListener(null);
    view7f080156 = null;
    view7f080343.setOnClickListener(null);
    view7f080343 = null;
    view7f0803da.setOnClickListener(null);
    view7f0803da = null;
    view7f080357.setOnClickListener(null);
    view7f080357 = null;
    view7f08033d.setOnClickListener(null);
    view7f08033d = null;
  }
}
