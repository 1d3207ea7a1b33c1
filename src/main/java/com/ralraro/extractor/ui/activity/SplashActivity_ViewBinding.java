/*
 * Assigns SplashActivity's three container fields from the source view, checking each view's type,
 * and attaches no listeners. unbind nulls those fields and throws if it is called again. The
 * one-argument constructor uses the decor view as the root, so it needs the content view to be set
 * first.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

/**
 * 启动页
 * <p>
 */
  public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.adlayout = Utils.findRequiredViewAsType(source, R.id.adlayout, "field 'adlayout'", FrameLayout.class);
    target.layAdBottom = Utils.findRequiredViewAsType(source, R.id.lay_ad_bottom, "field 'layAdBottom'", LinearLayout.class);
    target.layContent = Utils.findRequiredViewAsType(source, R.id.lay_content, "field 'layContent'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // target is cleared first, so a repeated unbind throws instead of silently clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adlayout = null;
    target.layAdBottom = null;
    target.layContent = null;
  }
}
