/*
 * Looks up HomeFragment's views by id in a source view, stores them in the fragment's fields, and
 * routes clicks on fifteen views to the fragment's single onViewClicked handler. The constructor
 * does every lookup at once, so the layout must hold each id, and a missing or wrongly typed view
 * makes ButterKnife's lookup throw with the quoted description. Each clickable view is also kept
 * in a private field here, because unbind needs it to detach that view's listener. unbind is the
 * counterpart of the constructor: it clears the fragment's fields and every listener, and it can
 * succeed only once per binding.
 */
package com.ralraro.extractor.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.ClearTextEditText;
import com.ralraro.extractor.view.WaveView;

/**
 * Binds HomeFragment's view fields and click handlers to its layout, in the form of the generated bindings.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; set to null by unbind, which is how a second unbind call is
   * detected.
   */
  private HomeFragment target;

  /**
   * Clickable views kept only so unbind can remove their listeners; views such as tvOk and tvPaste
   * have no fragment field, so these fields are their only references here.
   */
  private View viewTvOk;

  private View viewIvClear;

  private View viewIvCopy;

  private View viewTvPaste;

  private View viewIvChange;

  private View viewTvAudio;

  private View viewLlTransform;

  private View viewTvCourse;

  private View viewLlImgExtract;

  private View viewLlAudioExtract;

  private View viewLlAudioExtract2;

  private View viewTvLocalVideo;

  private View viewTvVideoLink;

  private View viewTvStart;

  private View viewLlContent;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // etTitle takes no click handler, so one typed lookup is enough.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", ClearTextEditText.class);
    // Looked up as a plain View first because the same view is needed both untyped for
    // setOnClickListener and cast for the fragment field.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", TextView.class);
    viewIvClear = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every listener calls the same handler with the clicked view, which lets that handler
        // tell the sources apart by id.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_copy, "field 'ivCopy' and method 'onViewClicked'");
    target.ivCopy = Utils.castView(view, R.id.iv_copy, "field 'ivCopy'", TextView.class);
    viewIvCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change, "field 'ivChange' and method 'onViewClicked'");
    target.ivChange = Utils.castView(view, R.id.iv_change, "field 'ivChange'", TextView.class);
    viewIvChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // etContent and the views bound next to it have no click binding and are only typed lookups.
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_content, "field 'llContent' and method 'onViewClicked'");
    target.llContent = Utils.castView(view, R.id.ll_content, "field 'llContent'", FrameLayout.class);
    viewLlContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_audioExtract, "field 'llAudioExtract' and method 'onViewClicked'");
    target.llAudioExtract = Utils.castView(view, R.id.ll_audioExtract, "field 'llAudioExtract'", LinearLayout.class);
    viewLlAudioExtract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_audio, "field 'tvAudio' and method 'onViewClicked'");
    target.tvAudio = Utils.castView(view, R.id.tv_audio, "field 'tvAudio'", TextView.class);
    viewTvAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llAudio = Utils.findRequiredViewAsType(source, R.id.ll_audio, "field 'llAudio'", LinearLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    target.tvAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'tvAudioTime'", TextView.class);
    // From here on the views are bound only for clicks, so the description names just the method
    // and the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_paste, "method 'onViewClicked'");
    viewTvPaste = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_transform, "method 'onViewClicked'");
    viewLlTransform = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_course, "method 'onViewClicked'");
    viewTvCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_imgExtract, "method 'onViewClicked'");
    viewLlImgExtract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_audioExtract2, "method 'onViewClicked'");
    viewLlAudioExtract2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_localVideo, "method 'onViewClicked'");
    viewTvLocalVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_videoLink, "method 'onViewClicked'");
    viewTvVideoLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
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
    // The field is copied and then cleared before any other work, so a repeated call throws
    // instead of touching views that are already unbound.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields drops its references to views from a layout that is
    // being torn down.
    target.etTitle = null;
    target.ivClear = null;
    target.ivCopy = null;
    target.ivChange = null;
    target.etContent = null;
    target.llContent = null;
    target.tvHint = null;
    target.tvNum = null;
    target.llAudioExtract = null;
    target.llVideo = null;
    target.tvAudio = null;
    target.llAudio = null;
    target.waveView = null;
    target.tvAudioTime = null;

    // Each listener is an anonymous class that captures target, so it must be removed from its
    // view; otherwise the view would keep the fragment reachable after unbind.
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewIvCopy.setOnClickListener(null);
    viewIvCopy = null;
    viewTvPaste.setOnClickListener(null);
    viewTvPaste = null;
    viewIvChange.setOnClickListener(null);
    viewIvChange = null;
    viewTvAudio.setOnClickListener(null);
    viewTvAudio = null;
    viewLlTransform.setOnClickListener(null);
    viewLlTransform = null;
    viewTvCourse.setOnClickListener(null);
    viewTvCourse = null;
    viewLlImgExtract.setOnClickListener(null);
    viewLlImgExtract = null;
    viewLlAudioExtract.setOnClickListener(null);
    viewLlAudioExtract = null;
    viewLlAudioExtract2.setOnClickListener(null);
    viewLlAudioExtract2 = null;
    viewTvLocalVideo.setOnClickListener(null);
    viewTvLocalVideo = null;
    viewTvVideoLink.setOnClickListener(null);
    viewTvVideoLink = null;
    viewTvStart.setOnClickListener(null);
    viewTvStart = null;
    // llContent is handled last although it was bound fourth; the order does not matter because
    // each view is cleared independently.
    viewLlContent.setOnClickListener(null);
    viewLlContent = null;
  }
}
