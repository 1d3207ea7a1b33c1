/*
 * Connects RecognizeFormActivity's annotated fields to the views with matching ids, and routes
 * taps on the rotate and start buttons to its onViewClicked method. Debouncing listeners make a
 * quick second tap do nothing. Every lookup is required, so a missing view fails at bind time
 * instead of later. unbind clears the fields and listeners and may be called only once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;
import com.ralraro.extractor.view.TitleView;

public class RecognizeFormActivity_ViewBinding implements Unbinder {
  private RecognizeFormActivity target;

  private View tvRotateView;

  private View tvStartView;

  public RecognizeFormActivity_ViewBinding(RecognizeFormActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public RecognizeFormActivity_ViewBinding(final RecognizeFormActivity target, View source) {
    this.target = target;

    View view;
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.over_view, "field 'overlayView'", FrameOverlayView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    // Both buttons share one handler, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_rotate, "method 'onViewClicked'");
    tvRotateView = view;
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
    RecognizeFormActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropView = null;
    target.overlayView = null;
    target.titleView = null;
    target.iv_img = null;

    // The listeners are removed so the button views no longer hold a reference back to the
    // activity.
    tvRotateView.setOnClickListener(null);
    tvRotateView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
  }
}
