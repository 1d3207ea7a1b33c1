/*
 * Looks up DownloadVideoActivity's views under a root view, stores them in the activity's fields,
 * and sends clicks on the clear, paste and analysis controls to its single onViewClicked method.
 * The required lookups throw when an id is missing, so construction must follow the activity's
 * setContentView. unbind reverses everything exactly once: it nulls the activity's view fields and
 * detaches the three listeners kept in this class's viewTv fields.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

/**
 * Binds DownloadVideoActivity's view fields and click handlers to its layout, in the form of the generated bindings.
 */
public class DownloadVideoActivity_ViewBinding implements Unbinder {
  private DownloadVideoActivity target;

  private View viewTvClear;

  private View viewTvPaste;

  private View viewTvAnalysis;

  public DownloadVideoActivity_ViewBinding(DownloadVideoActivity target) {
    // Uses the window's decor view as the search root, so any view anywhere in the activity's
    // window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public DownloadVideoActivity_ViewBinding(final DownloadVideoActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.recycleview = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recycleview'", RecyclerView.class);
    // tv_clear is both a field and a click target, so it is found once as a plain View, then cast
    // to ImageView for the field and kept as viewTvClear for unbind.
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", ImageView.class);
    viewTvClear = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the current one, so a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", TextView.class);
    target.layTip = Utils.findRequiredViewAsType(source, R.id.lay_tip, "field 'layTip'", LinearLayout.class);
    // tv_paste and tv_analysis have no field in the activity; only their View is kept here so
    // unbind can clear the listener. All three controls share onViewClicked, which receives the
    // clicked view to tell them apart.
    view = Utils.findRequiredView(source, R.id.tv_paste, "method 'onViewClicked'");
    viewTvPaste = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_analysis, "method 'onViewClicked'");
    viewTvAnalysis = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DownloadVideoActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.recycleview = null;
    target.tvClear = null;
    target.editContent = null;
    target.layTip = null;

    // Removing the listeners matters because the anonymous listeners capture target; left on the
    // views, they would keep the activity reachable.
    viewTvClear.setOnClickListener(null);
    viewTvClear = null;
    viewTvPaste.setOnClickListener(null);
    viewTvPaste = null;
    viewTvAnalysis.setOnClickListener(null);
    viewTvAnalysis = null;
  }
}
