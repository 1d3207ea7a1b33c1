/*
 * Fills eight OrcImgActivity fields from a view tree and wires six views to its single
 * onViewClicked. For four ids the same view both fills a field and gets a click listener. Two ids
 * get only a listener, and four fill only a field. The six clickable views are also kept in this
 * binding's own fields, so unbind can detach their listeners after clearing the activity's fields.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;

/**
 * Binds OrcImgActivity's view fields and click handlers to its layout, in the form of the generated bindings.
 */
public class OrcImgActivity_ViewBinding implements Unbinder {
  private OrcImgActivity target;

  /**
   * These six references are held here because two of the clickable views, tv_rotate and iv_back,
   * have no field in the activity.
   */
  private View viewLayReplace;

  private View viewTvRotate;

  private View viewTcDetection;

  private View viewIvBack;

  private View viewTvLoadout;

  private View viewTvLanguage;

  /**
   * Roots the lookups at the window's decor view, so the layout must already be inflated into the
   * window.
   */
  public OrcImgActivity_ViewBinding(OrcImgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrcImgActivity_ViewBinding(final OrcImgActivity target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first, so the same instance can be cast into the field and also
    // given a listener. The message names both uses for the failure case.
    view = Utils.findRequiredView(source, R.id.lay_replace, "field 'layReplace' and method 'onViewClicked'");
    // castView throws when the view under lay_replace is not a TextView.
    target.layReplace = Utils.castView(view, R.id.lay_replace, "field 'layReplace'", TextView.class);
    viewLayReplace = view;
    // The debouncing listener drops a repeated click that arrives before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view forwards to this one method, which therefore has to branch on the
        // clicked view's id.
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.cropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'cropView'", CropView.class);
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.over_view, "field 'overlayView'", FrameOverlayView.class);
    target.llTranslate = Utils.findRequiredViewAsType(source, R.id.ll_translate, "field 'llTranslate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tc_detection, "field 'tcDetection' and method 'onViewClicked'");
    target.tcDetection = Utils.castView(view, R.id.tc_detection, "field 'tcDetection'", TextView.class);
    viewTcDetection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loadout, "field 'tvLoadout' and method 'onViewClicked'");
    target.tvLoadout = Utils.castView(view, R.id.tv_loadout, "field 'tvLoadout'", TextView.class);
    viewTvLoadout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_language, "field 'tvLanguage' and method 'onViewClicked'");
    target.tvLanguage = Utils.castView(view, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    viewTvLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // tv_rotate is bound for its click only, so it needs no cast and the message mentions just the
    // method.
    view = Utils.findRequiredView(source, R.id.tv_rotate, "method 'onViewClicked'");
    viewTvRotate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OrcImgActivity target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layReplace = null;
    target.tvTitle = null;
    target.cropView = null;
    target.overlayView = null;
    target.llTranslate = null;
    target.tcDetection = null;
    target.tvLoadout = null;
    target.tvLanguage = null;

    // The anonymous listeners capture the activity, so removing them keeps the views from reaching
    // it after unbind.
    viewLayReplace.setOnClickListener(null);
    viewLayReplace = null;
    viewTvRotate.setOnClickListener(null);
    viewTvRotate = null;
    viewTcDetection.setOnClickListener(null);
    viewTcDetection = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvLoadout.setOnClickListener(null);
    viewTvLoadout = null;
    viewTvLanguage.setOnClickListener(null);
    viewTvLanguage = null;
  }
}
