/*
 * Connects ImgTranslateActivity's views to its fields and click handler, and releases them again.
 * The constructor looks up each view by ID in the given source and stores the four text views on
 * the activity. It also gives all six clickable views a debouncing listener that forwards to
 * onViewClicked. unbind clears the fields and listeners and may run only once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class ImgTranslateActivity_ViewBinding implements Unbinder {
  private ImgTranslateActivity target;

  private View tcDetectionView;
  private View tvLanguageView;
  private View imgBackView;
  private View tvExportView;
  private View tvCopyView;
  private View tvTranslateView;

  public ImgTranslateActivity_ViewBinding(ImgTranslateActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ImgTranslateActivity_ViewBinding(final ImgTranslateActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the ID is missing from source; castView fails the same
    // way if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tc_detection, "field 'tcDetection' and method 'onViewClicked'");
    target.tcDetection = Utils.castView(view, R.id.tc_detection, "field 'tcDetection'", TextView.class);
    // Kept so unbind can detach this view's listener.
    tcDetectionView = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_language, "field 'tvLanguage' and method 'onViewClicked'");
    target.tvLanguage = Utils.castView(view, R.id.tv_language, "field 'tvLanguage'", TextView.class);
    tvLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are bound only as fields and get no click listener.
    target.tvStr = Utils.findRequiredViewAsType(source, R.id.tv_str, "field 'tvStr'", EditText.class);
    target.tvStrTranlsate = Utils.findRequiredViewAsType(source, R.id.tv_strTranlsate, "field 'tvStrTranlsate'", EditText.class);
    // Back, export, copy and translate are bound for clicks only; the activity holds no field for
    // them.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_export, "method 'onViewClicked'");
    tvExportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    tvCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_translate, "method 'onViewClicked'");
    tvTranslateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImgTranslateActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tcDetection = null;
    target.tvLanguage = null;
    target.tvStr = null;
    target.tvStrTranlsate = null;

    // Removing the listeners stops the views from keeping a reference to the old target.
    tcDetectionView.setOnClickListener(null);
    tcDetectionView = null;
    tvLanguageView.setOnClickListener(null);
    tvLanguageView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvExportView.setOnClickListener(null);
    tvExportView = null;
    tvCopyView.setOnClickListener(null);
    tvCopyView = null;
    tvTranslateView.setOnClickListener(null);
    tvTranslateView = null;
  }
}
