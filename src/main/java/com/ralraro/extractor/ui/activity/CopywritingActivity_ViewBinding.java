/*
 * Binds CopywritingActivity's views into its fields through ButterKnife and sends taps on eight
 * views to its onViewClicked method; unbind reverses both. Some views are both a field and a click
 * target: for these, one lookup fills the field via castView and the same view gets the listener.
 * Clickable views are also kept in private fields, which exist only so unbind can detach their
 * listeners. Build the binding after the layout is set, and unbind it exactly once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;

public class CopywritingActivity_ViewBinding implements Unbinder {
  private CopywritingActivity target;

  /**
   * Holds a clickable view only for unbind; these eight fields are read nowhere else.
   */
  private View view7f08015e;

  private View view7f08040f;

  private View view7f0803e7;

  private View view7f0803a9;

  private View view7f080156;

  private View view7f080343;

  private View view7f0803da;

  private View view7f08037b;

  public CopywritingActivity_ViewBinding(CopywritingActivity target) {
    // Searches from the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CopywritingActivity_ViewBinding(final CopywritingActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // A missing id or a view of another class makes the required lookup throw; the quoted text
    // names the member in that failure.
    target.editContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'editContent'", EditText.class);
    View view;
    // The description mentions both the field and the method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
    // castView checks the view already found against ImageView, so the id is searched for only
    // once.
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    view7f08015e = view;
    // The debouncing listener lets a fast double tap reach doClick once; every clickable view here
    // forwards itself to the same onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvUseNum = Utils.findRequiredViewAsType(source, R.id.tv_useNum, "field 'tvUseNum'", TextView.class);
    target.etResult = Utils.findRequiredViewAsType(source, R.id.et_result, "field 'etResult'", EditText.class);
    target.layResult = Utils.findRequiredViewAsType(source, R.id.lay_result, "field 'layResult'", LinearLayout.class);
    // Three RecyclerViews are bound; their adapters and layout managers are not set here.
    target.rvStyle = Utils.findRequiredViewAsType(source, R.id.rv_style, "field 'rvStyle'", RecyclerView.class);
    target.rvTime = Utils.findRequiredViewAsType(source, R.id.rv_time, "field 'rvTime'", RecyclerView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.rvCount = Utils.findRequiredViewAsType(source, R.id.rv_count, "field 'rvCount'", RecyclerView.class);
    target.layCount = Utils.findRequiredViewAsType(source, R.id.lay_count, "field 'layCount'", LinearLayout.class);
    target.tvStyle = Utils.findRequiredViewAsType(source, R.id.tv_style, "field 'tvStyle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // editCustom and editCustom2 are bound as EditText, so a view of another class under those ids
    // makes the constructor throw.
    target.editCustom = Utils.findRequiredViewAsType(source, R.id.edit_custom, "field 'editCustom'", EditText.class);
    target.editCustom2 = Utils.findRequiredViewAsType(source, R.id.edit_custom2, "field 'editCustom2'", EditText.class);
    // Same pattern as the clear icon: the field and the click listener share one lookup.
    view = Utils.findRequiredView(source, R.id.tv_video_extract, "field 'tvVideoExtract' and method 'onViewClicked'");
    target.tvVideoExtract = Utils.castView(view, R.id.tv_video_extract, "field 'tvVideoExtract'", TextView.class);
    view7f08040f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onViewClicked'");
    target.tvStart = Utils.castView(view, R.id.tv_start, "field 'tvStart'", TextView.class);
    view7f0803e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_paste, "field 'tvPaste' and method 'onViewClicked'");
    target.tvPaste = Utils.castView(view, R.id.tv_paste, "field 'tvPaste'", TextView.class);
    view7f0803a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // statusBar is bound as a plain View with no cast, so any view class under that id is
    // accepted.
    target.statusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    // From here on, views get a listener but no field on the activity, so they are reachable only
    // through these private references.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view7f080156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onViewClicked'");
    view7f080343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    view7f0803da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history, "method 'onViewClicked'");
    view7f08037b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CopywritingActivity target = this.target;
    // Reaching this means unbind already ran once for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops the activity first; the local copy lets the rest of the method still clear
    // its fields.
    this.target = null;

    // After these assignments any later read of these fields in the activity yields null.
    target.tvTitle = null;
    target.editContent = null;
    target.ivClear = null;
    target.tvNum = null;
    target.tvUseNum = null;
    target.etResult = null;
    target.layResult = null;
    target.rvStyle = null;
    target.rvTime = null;
    target.tvResult = null;
    target.rvCount = null;
    target.layCount = null;
    target.tvStyle = null;
    target.tvTime = null;
    target.editCustom = null;
    target.editCustom2 = null;
    target.tvVideoExtract = null;
    target.tvStart = null;
    target.tvTip = null;
    target.tvCount = null;
    target.tvPaste = null;
    target.scrollView = null;
    target.statusBar = null;

    // Detaching each listener releases the anonymous class, which holds the activity, before the
    // stored view is dropped.
    view7f08015e.setOnClickListener(null);
    view7f08015e = null;
    view7f08040f.setOnClickListener(null);
    view7f08040f = null;
    view7f0803e7.setOnClickListener(null);
    view7f0803e7 = null;
    view7f0803a9.setOnClickListener(null);
    view7f0803a9 = null;
    view7f080156.setOnClickListener(null);
    view7f080156 = null;
    view7f080343.setOnClickListener(null);
    view7f080343 = null;
    view7f0803da.setOnClickListener(null);
    view7f0803da = null;
    view7f08037b.setOnClickListener(null);
    view7f08037b = null;
  }
}
