/*
 * Joins RecognizeHandwriteActivity to its layout: it looks up the crop, overlay and title views
 * into the activity's fields and sends clicks on the rotate and start views to onViewClicked.
 * unbind reverses this by clearing the fields and listeners, and a second unbind call is rejected.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;
import com.ralraro.extractor.view.TitleView;

public class RecognizeHandwriteActivity_ViewBinding implements Unbinder {
  private RecognizeHandwriteActivity target;

  private View tvRotateView;
  private View tvStartView;

  /**
   * Uses the window's decor view as the root in which every id is looked up.
   */
  public RecognizeHandwriteActivity_ViewBinding(RecognizeHandwriteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecognizeHandwriteActivity_ViewBinding(final RecognizeHandwriteActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field or method when the id is
    // missing or has the wrong type.
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.over_view, "field 'overlayView'", FrameOverlayView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_rotate, "method 'onViewClicked'");
    tvRotateView = view;
    // DebouncingOnClickListener drops fast repeat taps, so one double tap does not start two
    // recognitions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onViewClicked'");
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecognizeHandwriteActivity target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropView = null;
    target.overlayView = null;
    target.titleView = null;

    // Removes the click listeners so the views no longer call into the activity.
    tvRotateView.setOnClickListener(null);
    tvRotateView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
  }
}
