/*
 * Wires DubActivity to its layout. Thirteen views are looked up and stored in the activity's
 * fields, and thirteen other controls get a debounced click listener that forwards to the
 * activity's single onViewClicked. The click-only controls have no activity field; each is kept in
 * a view field of this class so unbind can detach its listener. unbind is the single teardown: it
 * clears target, nulls every view field on the activity, then removes and drops each listener.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

/**
 * Binds DubActivity's view fields and click handlers to its layout, in the form of the generated bindings.
 */
public class DubActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; unbind uses its null value to detect a repeated call.
   */
  private DubActivity target;

  /**
   * Each view field below holds a click-only control solely so unbind can reach it. All are set in
   * the constructor and nulled in unbind.
   */
  private View viewIvBack;

  private View viewLayIntonation;

  private View viewLaySpeed;

  private View viewLayVolume;

  private View viewTvPauseSecond;

  private View viewTvPaste;

  private View viewTvSave;

  private View viewTvClear;

  private View viewTvLoadIn;

  private View viewTvCourse;

  private View viewTvDownload;

  private View viewLayPlay;

  private View viewCtlSwitch;

  public DubActivity_ViewBinding(DubActivity target) {
    // Searching from the decor view means this constructor must run after setContentView, or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * All fields are filled before any listener is attached, so by the time a click can reach
   * onViewClicked every view field is already set.
   */
  public DubActivity_ViewBinding(final DubActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType checks both that the id exists and that the view has the given class;
    // the quoted description only feeds the error message when either check fails.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvAnchorName = Utils.findRequiredViewAsType(source, R.id.tv_anchor_name, "field 'tvAnchorName'", TextView.class);
    target.tvAnchorDesc = Utils.findRequiredViewAsType(source, R.id.tv_anchor_desc, "field 'tvAnchorDesc'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvIntonation = Utils.findRequiredViewAsType(source, R.id.tv_intonation, "field 'tvIntonation'", TextView.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tv_play, "field 'tvPlay'", TextView.class);
    // The id is seekbar while the field is seekBar; lookup goes by id, so the two names need not
    // match.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    // Every listener below forwards the clicked View, so onViewClicked must tell thirteen controls
    // apart from that one argument. Adding a control means adding both a lookup here and a
    // matching release in unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // lay_intonation, lay_speed and lay_volume take the clicks, while tvIntonation, tvSpeed and
    // tvVolume stored above are separate views with no listener here.
    view = Utils.findRequiredView(source, R.id.lay_intonation, "method 'onViewClicked'");
    viewLayIntonation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_speed, "method 'onViewClicked'");
    viewLaySpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_volume, "method 'onViewClicked'");
    viewLayVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pause_second, "method 'onViewClicked'");
    viewTvPauseSecond = view;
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
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onViewClicked'");
    viewTvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_load_in, "method 'onViewClicked'");
    viewTvLoadIn = view;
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
    view = Utils.findRequiredView(source, R.id.tv_download, "method 'onViewClicked'");
    viewTvDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The click target is lay_play, not the ivPlay or tvPlay views stored above, so onViewClicked
    // receives the lay_play view for these presses.
    view = Utils.findRequiredView(source, R.id.lay_play, "method 'onViewClicked'");
    viewLayPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // ctl_switch is looked up last; since every lookup is required, a layout missing any one of
    // these ids fails construction.
    view = Utils.findRequiredView(source, R.id.ctl_switch, "method 'onViewClicked'");
    viewCtlSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DubActivity target = this.target;
    // Nulling target before the fields makes a second unbind stop here with a clear message rather
    // than failing on the already-null view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so activity code running after unbind must
    // not touch these views.
    target.ivHead = null;
    target.tvAnchorName = null;
    target.tvAnchorDesc = null;
    target.etContent = null;
    target.tvNum = null;
    target.tvSpeed = null;
    target.tvIntonation = null;
    target.tvVolume = null;
    target.ivPlay = null;
    target.tvPlay = null;
    target.seekBar = null;
    target.tvCurrentTime = null;
    target.tvDuration = null;

    // Each listener is removed before its reference is dropped; the anonymous listeners capture
    // target, so leaving them on the views would keep the activity reachable through them.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewLayIntonation.setOnClickListener(null);
    viewLayIntonation = null;
    viewLaySpeed.setOnClickListener(null);
    viewLaySpeed = null;
    viewLayVolume.setOnClickListener(null);
    viewLayVolume = null;
    viewTvPauseSecond.setOnClickListener(null);
    viewTvPauseSecond = null;
    viewTvPaste.setOnClickListener(null);
    viewTvPaste = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewTvClear.setOnClickListener(null);
    viewTvClear = null;
    viewTvLoadIn.setOnClickListener(null);
    viewTvLoadIn = null;
    viewTvCourse.setOnClickListener(null);
    viewTvCourse = null;
    viewTvDownload.setOnClickListener(null);
    viewTvDownload = null;
    viewLayPlay.setOnClickListener(null);
    viewLayPlay = null;
    // ctl_switch is released last, in the same order as binding; every click control added in the
    // constructor needs its own pair of lines here.
    viewCtlSwitch.setOnClickListener(null);
    viewCtlSwitch = null;
  }
}
