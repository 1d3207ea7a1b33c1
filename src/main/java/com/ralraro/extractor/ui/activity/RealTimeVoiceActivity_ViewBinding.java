/*
 * Wires RealTimeVoiceActivity's fields to views in its layout and sends clicks on seven views to
 * the activity's single onViewClicked method, which must tell them apart by the View it receives.
 * Each clickable view is also kept in a private field so unbind can remove its listener. unbind
 * then nulls both those fields and the activity's fields, and it may run only once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.WaveView;

public class RealTimeVoiceActivity_ViewBinding implements Unbinder {
  private RealTimeVoiceActivity target;

  /**
   * Held only to detach the click listeners in unbind; three of them, for tv_paste, tv_ok and
   * img_close, have no matching field on the activity.
   */
  private View tvAudioView;
  private View ivClearView;
  private View ivCopyView;
  private View ivChangeView;
  private View tvPasteView;
  private View tvOkView;
  private View imgCloseView;

  public RealTimeVoiceActivity_ViewBinding(RealTimeVoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RealTimeVoiceActivity_ViewBinding(final RealTimeVoiceActivity target, View source) {
    this.target = target;

    View view;
    target.tvAudioTime = Utils.findRequiredViewAsType(source, R.id.tv_audio_time, "field 'tvAudioTime'", TextView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    // findRequiredView followed by castView is used where one view needs both a field and a click
    // listener; the description string names both for the error message.
    view = Utils.findRequiredView(source, R.id.tv_audio, "field 'tvAudio' and method 'onViewClicked'");
    target.tvAudio = Utils.castView(view, R.id.tv_audio, "field 'tvAudio'", TextView.class);
    tvAudioView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
    // castView throws if the view with id iv_clear is not a TextView.
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", TextView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_copy, "field 'ivCopy' and method 'onViewClicked'");
    target.ivCopy = Utils.castView(view, R.id.iv_copy, "field 'ivCopy'", TextView.class);
    ivCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change, "field 'ivChange' and method 'onViewClicked'");
    target.ivChange = Utils.castView(view, R.id.iv_change, "field 'ivChange'", TextView.class);
    ivChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This view gets only a click listener; the activity has no field for it, so tvPasteView is
    // the only reference held here.
    view = Utils.findRequiredView(source, R.id.tv_paste, "method 'onViewClicked'");
    tvPasteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    tvOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onViewClicked'");
    imgCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RealTimeVoiceActivity target = this.target;
    // Throws on a second call, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAudioTime = null;
    target.waveView = null;
    target.tvAudio = null;
    target.etContent = null;
    target.tvNum = null;
    target.ivClear = null;
    target.ivCopy = null;
    target.ivChange = null;

    // Removing the listeners drops the anonymous listener objects that capture the final target,
    // so the views no longer point back to the activity.
    tvAudioView.setOnClickListener(null);
    tvAudioView = null;
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    ivCopyView.setOnClickListener(null);
    ivCopyView = null;
    ivChangeView.setOnClickListener(null);
    ivChangeView = null;
    tvPasteView.setOnClickListener(null);
    tvPasteView = null;
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
