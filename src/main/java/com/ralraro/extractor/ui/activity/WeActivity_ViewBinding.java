/*
 * Connects WeActivity's four view fields and sends clicks from five views to its onViewClicked,
 * which tells them apart by id. The constructor looks up each view under source through Utils,
 * which fails if a required view is missing or has the wrong type. It keeps each clickable view in
 * a field so unbind can detach its listener. unbind may run only once; a second call throws
 * because target is already null.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

public class WeActivity_ViewBinding implements Unbinder {
  private WeActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  private View view7f080209;

  private View view7f0803b9;

  private View view7f0803b6;

  private View view7f0801ee;

  private View view7f080330;

  /**
   * Looks up views in the whole window through the decor view, so the content view must already be
   * set.
   */
  public WeActivity_ViewBinding(WeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WeActivity_ViewBinding(final WeActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.tvVersions = Utils.findRequiredViewAsType(source, R.id.tv_versions, "field 'tvVersions'", TextView.class);
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.tvMxba = Utils.findRequiredViewAsType(source, R.id.tv_mxba, "field 'tvMxba'", TextView.class);
    // The debouncing listener keeps a quick double tap from calling onViewClicked twice.
    view = Utils.findRequiredView(source, R.id.ll_versions, "method 'onViewClicked'");
    view7f080209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onViewClicked'");
    view7f0803b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
    view7f0803b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_cache, "method 'onViewClicked'");
    view7f0801ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_beian, "method 'onViewClicked'");
    view7f080330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WeActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.tvVersions = null;
    target.tvCache = null;
    target.tvMxba = null;

    // Listeners are removed before the references are dropped, so the views stop holding closures
    // over the activity.
    view7f080209.setOnClickListener(null);
    view7f080209 = null;
    view7f0803b9.setOnClickListener(null);
    view7f0803b9 = null;
    view7f0803b6.setOnClickListener(null);
    view7f0803b6 = null;
    view7f0801ee.setOnClickListener(null);
    view7f0801ee = null;
    view7f080330.setOnClickListener(null);
    view7f080330 = null;
  }
}
