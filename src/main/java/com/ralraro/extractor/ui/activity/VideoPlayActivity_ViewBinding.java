/*
 * Connects VideoPlayActivity's content frame and video list fields to the layout, and sends clicks
 * on the back and text views to onViewClicked through a listener that filters rapid repeat clicks.
 * Each lookup fails with its quoted description if the view is missing. unbind nulls both fields
 * and detaches the two listeners, and throws if called a second time.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class VideoPlayActivity_ViewBinding implements Unbinder {
  private VideoPlayActivity target;

  private View ivBackView;

  private View tvTextView;

  public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
    this.target = target;

    View view;
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'contentFrame'", FrameLayout.class);
    // The RecyclerView is only found and stored here; its adapter and layout are set up elsewhere.
    target.mRvLittleVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'mRvLittleVideo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_text, "method 'onViewClicked'");
    tvTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentFrame = null;
    target.mRvLittleVideo = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTextView.setOnClickListener(null);
    tvTextView = null;
  }
}
