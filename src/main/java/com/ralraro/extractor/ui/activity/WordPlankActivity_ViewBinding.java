/*
 * Binds WordPlankActivity's views and clicks by id on behalf of ButterKnife.bind. The constructor
 * looks up each required view under the given root and stores it in the activity's fields. The six
 * clickable views all forward to onViewClicked through debouncing listeners, and each of those
 * views is kept here so unbind can detach it. unbind clears both the activity's fields and the
 * listeners, and may run only once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class WordPlankActivity_ViewBinding implements Unbinder {
  private WordPlankActivity target;

  private View imgStartView;

  private View imgCloseView;

  private View imgMirrorView;

  private View imgRotateView;

  private View llSetView;

  private View llResetView;

  public WordPlankActivity_ViewBinding(WordPlankActivity target) {
    // Uses the window's decor view as the root, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public WordPlankActivity_ViewBinding(final WordPlankActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in the message.
    target.svText = Utils.findRequiredViewAsType(source, R.id.sv_text, "field 'svText'", ScrollView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    View view;
    // img_start is both a bound field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.img_start, "field 'imgStart' and method 'onViewClicked'");
    target.imgStart = Utils.castView(view, R.id.img_start, "field 'imgStart'", ImageView.class);
    imgStartView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's handling
    // has been released on the main thread, so a quick double tap does not toggle start twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // viewLine is bound as a plain View, so no type check is made.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mirror, "method 'onViewClicked'");
    imgMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_rotate, "method 'onViewClicked'");
    imgRotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set, "method 'onViewClicked'");
    llSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reset, "method 'onViewClicked'");
    llResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WordPlankActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svText = null;
    target.tvContent = null;
    target.imgStart = null;
    target.viewLine = null;

    // Detaching the listeners stops the views from referring back to the target activity.
    imgStartView.setOnClickListener(null);
    imgStartView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
    imgMirrorView.setOnClickListener(null);
    imgMirrorView = null;
    imgRotateView.setOnClickListener(null);
    imgRotateView = null;
    llSetView.setOnClickListener(null);
    llSetView = null;
    llResetView.setOnClickListener(null);
    llResetView = null;
  }
}
