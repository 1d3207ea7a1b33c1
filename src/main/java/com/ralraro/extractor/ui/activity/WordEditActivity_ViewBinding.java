/*
 * Connects an activity to its inflated layout using ButterKnife. The constructor looks up each
 * required view by resource id, stores sixteen of them in the activity's fields, and attaches a
 * debounced click listener to thirteen views that forwards every tap to the same handler. It keeps
 * a reference to each clicked view so that unbind can later remove the listeners and clear the
 * activity's view fields. The constructor must run after the layout exists, and unbind reverses
 * its work once, typically when the activity is torn down.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.ClearTextEditText;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.WaveView;

/**
 * Binds WordEditActivity's title, text, audio and extraction views to fields and routes taps on
 * thirteen views to target.onViewClicked. unbind reverses this and may run only once.
 */
public class WordEditActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are written; unbind sets it to null, which also marks the binding as
   * cleared.
   */
  private WordEditActivity target;

  /**
   * Each view-named field holds a view that got a click listener, kept only so unbind can detach
   * it; views bound solely to activity fields are not stored here.
   */
  private View view7f08032c;

  private View view7f08015e;

  private View view7f080164;

  private View view7f08020b;

  private View view7f0801e9;

  private View view7f0801f2;

  private View view7f080159;

  private View view7f0801f9;

  private View view7f0803a2;

  private View view7f08038c;

  private View view7f08040b;

  private View view7f0803a9;

  private View view7f0803e7;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run or
   * every required lookup fails.
   */
  public WordEditActivity_ViewBinding(WordEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id below must exist in source with a compatible type, otherwise ButterKnife throws an
   * exception whose message includes the quoted field or method description, so layout and
   * activity fields must change together.
   */
  public WordEditActivity_ViewBinding(final WordEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType does lookup and cast in one step; the quoted text only feeds the
    // error message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", ClearTextEditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    // Scratch variable reused for each view that needs both a field and a listener, so the same
    // object can go into the activity field and the local listener field.
    View view;
    // Lookup and cast are split here, unlike the lines above, because the uncast View is also
    // needed for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.tv_audio, "field 'tvAudio' and method 'onViewClicked'");
    target.tvAudio = Utils.castView(view, R.id.tv_audio, "field 'tvAudio'", TextView.class);
    view7f08032c = view;
    // ButterKnife's debouncing listener ignores a tap that arrives before the previous tap's
    // handling has been re-enabled, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All thirteen listeners call this one method, so it must tell the views apart by v's id;
        // adding a clickable view here without handling its id there makes taps do nothing.
        target.onViewClicked(v);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    view7f08015e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_copy, "field 'ivCopy' and method 'onViewClicked'");
    target.ivCopy = Utils.castView(view, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
    view7f080164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llVideo = Utils.findRequiredViewAsType(source, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    target.llAudio = Utils.findRequiredViewAsType(source, R.id.ll_audio, "field 'llAudio'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_videoExtract, "field 'llVideoExtract' and method 'onViewClicked'");
    target.llVideoExtract = Utils.castView(view, R.id.ll_videoExtract, "field 'llVideoExtract'", LinearLayout.class);
    view7f08020b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_audioExtract, "field 'llAudioExtract' and method 'onViewClicked'");
    target.llAudioExtract = Utils.castView(view, R.id.ll_audioExtract, "field 'llAudioExtract'", LinearLayout.class);
    view7f0801e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    target.llClick = Utils.findRequiredViewAsType(source, R.id.ll_click, "field 'llClick'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_content, "field 'llContent' and method 'onViewClicked'");
    target.llContent = Utils.castView(view, R.id.ll_content, "field 'llContent'", FrameLayout.class);
    view7f0801f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change, "field 'ivChange' and method 'onViewClicked'");
    target.ivChange = Utils.castView(view, R.id.iv_change, "field 'ivChange'", ImageView.class);
    view7f080159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No activity field is bound for this view; view7f0801f9 is the only reference to it, used
    // solely to detach the listener.
    view = Utils.findRequiredView(source, R.id.ll_imgExtract, "method 'onViewClicked'");
    view7f0801f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining ids, like ll_imgExtract, are listener-only: the activity has no field for
    // them.
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    view7f0803a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_localVideo, "method 'onViewClicked'");
    view7f08038c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_videoLink, "method 'onViewClicked'");
    view7f08040b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_paste, "method 'onViewClicked'");
    view7f0803a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'onViewClicked'");
    view7f0803e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared so the nulling below still reaches the
    // activity.
    WordEditActivity target = this.target;
    // A second unbind finds target already null and throws rather than silently dereferencing the
    // cleared listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's view fields lets the view tree be released, and any later use of
    // them in the activity fails with a null dereference instead of touching stale views.
    target.titleView = null;
    target.etTitle = null;
    target.etContent = null;
    target.tvNum = null;
    target.tvAudio = null;
    target.tvHint = null;
    target.ivClear = null;
    target.ivCopy = null;
    target.llVideo = null;
    target.llAudio = null;
    target.llVideoExtract = null;
    target.llAudioExtract = null;
    target.waveView = null;
    target.llClick = null;
    target.llContent = null;
    target.ivChange = null;

    // Each anonymous listener captures target, so removing listeners stops taps from reaching the
    // activity after unbind; the reference is then dropped so this binding holds no views.
    view7f08032c.setOnClickListener(null);
    view7f08032c = null;
    view7f08015e.setOnClickListener(null);
    view7f08015e = null;
    view7f080164.setOnClickListener(null);
    view7f080164 = null;
    view7f08020b.setOnClickListener(null);
    view7f08020b = null;
    view7f0801e9.setOnClickListener(null);
    view7f0801e9 = null;
    view7f0801f2.setOnClickListener(null);
    view7f0801f2 = null;
    view7f080159.setOnClickListener(null);
    view7f080159 = null;
    view7f0801f9.setOnClickListener(null);
    view7f0801f9 = null;
    view7f0803a2.setOnClickListener(null);
    view7f0803a2 = null;
    view7f08038c.setOnClickListener(null);
    view7f08038c = null;
    view7f08040b.setOnClickListener(null);
    view7f08040b = null;
    view7f0803a9.setOnClickListener(null);
    view7f0803a9 = null;
    // Last of the thirteen listener views; any clickable view added to the constructor needs a
    // matching pair of lines here.
    view7f0803e7.setOnClickListener(null);
    view7f0803e7 = null;
  }
}
