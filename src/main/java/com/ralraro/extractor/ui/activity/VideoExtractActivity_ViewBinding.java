/*
 * Connects VideoExtractActivity's ten annotated view fields and its click handler to the layout.
 * The two-argument constructor looks up each view by id, checks its type, and fails with the
 * quoted description if the view is missing or mismatched. Clicks on the play, reset and next
 * views all go to onViewClicked, through a listener that filters rapid repeat clicks, and the
 * handler tells them apart by view id. Those three views are kept in fields so unbind can detach
 * their listeners after nulling the activity's fields. unbind works only once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.NoLineCutView;
import com.ralraro.extractor.view.ThumbnailView;
import com.ralraro.extractor.view.TitleView;

public class VideoExtractActivity_ViewBinding implements Unbinder {
  private VideoExtractActivity target;

  private View ivPlayView;

  private View tvResetView;

  private View tvNextView;

  public VideoExtractActivity_ViewBinding(VideoExtractActivity target) {
    // The decor view is the search root, so this constructor needs the content view to be set
    // beforehand.
    this(target, target.getWindow().getDecorView());
  }

  public VideoExtractActivity_ViewBinding(final VideoExtractActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    // ivPlay is the only view that is both a field and a click target; it is found once and cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cutView = Utils.findRequiredViewAsType(source, R.id.cutview, "field 'cutView'", NoLineCutView.class);
    target.videoeditThumbviewContainer = Utils.findRequiredViewAsType(source, R.id.videoedit_thumbview_container, "field 'videoeditThumbviewContainer'", LinearLayout.class);
    target.videoeditThumbnailView = Utils.findRequiredViewAsType(source, R.id.videoedit_thumbnailView, "field 'videoeditThumbnailView'", ThumbnailView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The reset and next views are not stored in the activity; only their click listeners are set
    // here.
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onViewClicked'");
    tvResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'onViewClicked'");
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoExtractActivity target = this.target;
    // Clearing target first makes any later call fail here instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.videoView = null;
    target.seekBar = null;
    target.tvCurrentTime = null;
    target.tvDuration = null;
    target.ivPlay = null;
    target.cutView = null;
    target.videoeditThumbviewContainer = null;
    target.videoeditThumbnailView = null;
    target.tvTime = null;

    // Removing the listeners drops their references to the activity held by the views.
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;
    tvResetView.setOnClickListener(null);
    tvResetView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
