/*
 * Connects VideoCutActivity's annotated fields and click handler to its layout. The two-argument
 * constructor finds each view by id and fails with the given description if the view is missing or
 * has the wrong type. It stores each view in the activity and forwards clicks on the play-state,
 * back and confirm views to onViewClicked, through a listener that filters rapid repeat clicks.
 * The three clickable views are also kept here so unbind can remove their listeners. unbind then
 * nulls the activity's fields and may be called only once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.ThumbnailView;

public class VideoCutActivity_ViewBinding implements Unbinder {
  private VideoCutActivity target;

  private View ivStateView;

  private View ivBackView;

  private View tvComfirmView;

  public VideoCutActivity_ViewBinding(VideoCutActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VideoCutActivity_ViewBinding(final VideoCutActivity target, View source) {
    this.target = target;

    View view;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.videoeditThumbviewContainer = Utils.findRequiredViewAsType(source, R.id.videoedit_thumbview_container, "field 'videoeditThumbviewContainer'", LinearLayout.class);
    target.videoeditThumbnailView = Utils.findRequiredViewAsType(source, R.id.videoedit_thumbnailView, "field 'videoeditThumbnailView'", ThumbnailView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // ivState is both a field and a click target, so it is looked up once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.iv_state, "field 'ivState' and method 'onViewClicked'");
    target.ivState = Utils.castView(view, R.id.iv_state, "field 'ivState'", ImageView.class);
    ivStateView = view;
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
    view = Utils.findRequiredView(source, R.id.tv_comfirm, "method 'onViewClicked'");
    tvComfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoCutActivity target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.videoeditThumbviewContainer = null;
    target.videoeditThumbnailView = null;
    target.tvTime = null;
    target.ivState = null;

    ivStateView.setOnClickListener(null);
    ivStateView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvComfirmView.setOnClickListener(null);
    tvComfirmView = null;
  }
}
