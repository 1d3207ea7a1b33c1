/*
 * Wires ten of LongVideoCutActivity's views into its fields and routes clicks on four views to its
 * one onViewClicked method. video_view is both a field and a click target. lay_time_cut,
 * lay_count_cut and tv_start get only listeners, and the remaining views are fields only. Binding
 * runs entirely in the constructor, and unbind reverses it by clearing the fields first and then
 * the listeners.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

/**
 * Binds LongVideoCutActivity's view fields and click handlers to its layout, in the form of the generated bindings.
 */
public class LongVideoCutActivity_ViewBinding implements Unbinder {
  private LongVideoCutActivity target;

  /**
   * The clicked views are kept here only so that unbind can detach their listeners.
   */
  private View viewVideoView;

  private View viewLayTimeCut;

  private View viewLayCountCut;

  private View viewTvStart;

  public LongVideoCutActivity_ViewBinding(LongVideoCutActivity target) {
    // The decor view is the lookup root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LongVideoCutActivity_ViewBinding(final LongVideoCutActivity target, View source) {
    this.target = target;

    View view;
    // Lookup order does not matter here. Any missing id or mismatched type throws before the
    // activity ever uses the fields.
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    // Clicks on the video surface go to the same handler as the buttons, and the video view itself
    // is passed as the source.
    view = Utils.findRequiredView(source, R.id.video_view, "field 'videoView' and method 'onViewClicked'");
    target.videoView = Utils.castView(view, R.id.video_view, "field 'videoView'", VideoView.class);
    viewVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The time-cut and count-cut icons and labels are plain fields. Their click targets are
    // lay_time_cut and lay_count_cut, bound below.
    target.ivTimeCut = Utils.findRequiredViewAsType(source, R.id.iv_time_cut, "field 'ivTimeCut'", ImageView.class);
    target.tvTimeCut1 = Utils.findRequiredViewAsType(source, R.id.tv_time_cut1, "field 'tvTimeCut1'", TextView.class);
    target.tvTimeCut2 = Utils.findRequiredViewAsType(source, R.id.tv_time_cut2, "field 'tvTimeCut2'", TextView.class);
    target.ivCountCut = Utils.findRequiredViewAsType(source, R.id.iv_count_cut, "field 'ivCountCut'", ImageView.class);
    target.tvCountCut1 = Utils.findRequiredViewAsType(source, R.id.tv_count_cut1, "field 'tvCountCut1'", TextView.class);
    target.tvCountCut2 = Utils.findRequiredViewAsType(source, R.id.tv_count_cut2, "field 'tvCountCut2'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_time_cut, "method 'onViewClicked'");
    viewLayTimeCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_count_cut, "method 'onViewClicked'");
    viewLayCountCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // tv_start has no field, so this listener is the binding's only link to it.
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onViewClicked'");
    viewTvStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LongVideoCutActivity target = this.target;
    // target is nulled first, so a second call throws rather than touching fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlay = null;
    target.titleView = null;
    target.videoView = null;
    target.ivTimeCut = null;
    target.tvTimeCut1 = null;
    target.tvTimeCut2 = null;
    target.ivCountCut = null;
    target.tvCountCut1 = null;
    target.tvCountCut2 = null;
    target.tvDuration = null;

    // Listeners are removed after the fields. Each listener captured the activity, so both steps
    // are needed to drop every reference the binding holds to it.
    viewVideoView.setOnClickListener(null);
    viewVideoView = null;
    viewLayTimeCut.setOnClickListener(null);
    viewLayTimeCut = null;
    viewLayCountCut.setOnClickListener(null);
    viewLayCountCut = null;
    viewTvStart.setOnClickListener(null);
    viewTvStart = null;
  }
}
