/*
 * Assigns MyWritingActivity's recyclerview and statusBar, and routes iv_back clicks to
 * onViewClicked through a DebouncingOnClickListener, which drops rapid repeat clicks. unbind
 * clears both fields and detaches the click listener; a second unbind throws
 * IllegalStateException.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class MyWritingActivity_ViewBinding implements Unbinder {
  private MyWritingActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View ivBackView;

  public MyWritingActivity_ViewBinding(MyWritingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyWritingActivity_ViewBinding(final MyWritingActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MyWritingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.statusBar = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
