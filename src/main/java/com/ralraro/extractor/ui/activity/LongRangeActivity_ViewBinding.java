/*
 * Wires LongRangeActivity's title view, tv_content and iv_delete into its fields and routes clicks
 * on four views to its single onViewClicked method. tv_content and iv_delete are both fields and
 * click targets, while btn_copy and btn_extract get only a listener. Each clicked view is kept in
 * a private field so that unbind can remove its listener.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

/**
 * Binds LongRangeActivity's view fields and click handlers to its layout, in the form of the generated bindings.
 */
public class LongRangeActivity_ViewBinding implements Unbinder {
  private LongRangeActivity target;

  /**
   * Held only for unbind, since this view and btn_extract have no activity field.
   */
  private View viewBtnCopy;

  private View viewBtnExtract;

  private View viewTvContent;

  private View viewIvDelete;

  public LongRangeActivity_ViewBinding(LongRangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id. Each required lookup throws if the id is absent or
   * the type differs.
   */
  public LongRangeActivity_ViewBinding(final LongRangeActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tvContent' and method 'onViewClicked'");
    target.tvContent = Utils.castView(view, R.id.tv_content, "field 'tvContent'", TextView.class);
    viewTvContent = view;
    // DebouncingOnClickListener drops a click that arrives before its posted re-enable runs, so a
    // rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on so the shared handler can tell the four sources apart by
        // id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onViewClicked'");
    viewBtnCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_extract, "method 'onViewClicked'");
    viewBtnExtract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LongRangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.tvContent = null;
    target.ivDelete = null;

    // Each listener captures the activity, so clearing the listeners together with the fields
    // above drops the binding's hold on it.
    viewBtnCopy.setOnClickListener(null);
    viewBtnCopy = null;
    viewBtnExtract.setOnClickListener(null);
    viewBtnExtract = null;
    viewTvContent.setOnClickListener(null);
    viewTvContent = null;
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
  }
}
