/*
 * Connects PicturesActivity to its layout: it looks up the RecyclerView into mRvLittleVideo and
 * routes clicks on the back and text views to onViewClicked through debouncing listeners. It keeps
 * those views so unbind can detach the listeners and drop every reference.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class PicturesActivity_ViewBinding implements Unbinder {
  private PicturesActivity target;

  private View ivBackView;

  private View tvTextView;

  public PicturesActivity_ViewBinding(PicturesActivity target) {
    // With only the activity given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PicturesActivity_ViewBinding(final PicturesActivity target, View source) {
    this.target = target;

    View view;
    target.mRvLittleVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'mRvLittleVideo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text, "method 'onViewClicked'");
    tvTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PicturesActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvLittleVideo = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTextView.setOnClickListener(null);
    tvTextView = null;
  }
}
