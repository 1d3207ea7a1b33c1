/*
 * Butter Knife binding for ImageCropActivity. It assigns the crop and overlay views from the root
 * view and routes clicks on iv_back and tv_next to onViewClicked, each through a debouncing
 * listener. unbind nulls the view fields, detaches both click listeners and clears the target, so
 * a second unbind throws IllegalStateException.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;

public class ImageCropActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect that bindings were already
   * cleared.
   */
  private ImageCropActivity target;

  /**
   * Held only so unbind can remove the click listener from the back button.
   */
  private View ivBackView;

  private View tvNextView;

  @UiThread
  public ImageCropActivity_ViewBinding(ImageCropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageCropActivity_ViewBinding(final ImageCropActivity target, View source) {
    this.target = target;

    // One local is reused for both click targets, and each is stored in its own field before the
    // next lookup overwrites it.
    View view;
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.over_view, "field 'overlayView'", FrameOverlayView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
  @CallSuper
  public void unbind() {
    ImageCropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cropView = null;
    target.overlayView = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
