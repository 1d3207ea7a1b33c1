/*
 * Connects WeightReportActivity to its layout. The constructor looks up each annotated view by id,
 * assigns it to the matching field and routes the clicks of six views to onViewClicked. The
 * one-argument constructor uses the activity's window decor view as the search root. unbind
 * reverses this by nulling every field and click listener, and it may run only once, since a
 * second call finds target cleared and throws IllegalStateException.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.CircleBar;

public class WeightReportActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private WeightReportActivity target;

  /**
   * The six clickable views are kept only so unbind can remove their listeners.
   */
  private View ivStatusView;

  private View ivQuestionView;

  private View backView;

  private View tvShareView;

  private View tvSaveView;

  private View tvQqView;

  @UiThread
  public WeightReportActivity_ViewBinding(WeightReportActivity target) {
    // Searches the whole window, so the activity's layout must already be set when this is
    // constructed, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeightReportActivity_ViewBinding(final WeightReportActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // the quoted text names the field in that error.
    target.circleBar = Utils.findRequiredViewAsType(source, R.id.progress_circle, "field 'circleBar'", CircleBar.class);
    target.tvSearchTime = Utils.findRequiredViewAsType(source, R.id.tv_search_time, "field 'tvSearchTime'", TextView.class);
    target.tvBeat = Utils.findRequiredViewAsType(source, R.id.tv_beat, "field 'tvBeat'", TextView.class);
    target.civHead = Utils.findRequiredViewAsType(source, R.id.civ_head, "field 'civHead'", ImageView.class);
    target.tvDyName = Utils.findRequiredViewAsType(source, R.id.tv_dy_name, "field 'tvDyName'", TextView.class);
    target.tvDyId = Utils.findRequiredViewAsType(source, R.id.tv_dy_id, "field 'tvDyId'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvfans = Utils.findRequiredViewAsType(source, R.id.tv_funs, "field 'tvfans'", TextView.class);
    target.tvPraise = Utils.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", TextView.class);
    target.tvVideoCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'tvVideoCount'", TextView.class);
    target.tvAdvPraise = Utils.findRequiredViewAsType(source, R.id.tv_adv_praise, "field 'tvAdvPraise'", TextView.class);
    target.tvAdvComment = Utils.findRequiredViewAsType(source, R.id.tv_adv_comment, "field 'tvAdvComment'", TextView.class);
    target.tvAdvShare = Utils.findRequiredViewAsType(source, R.id.tv_adv_share, "field 'tvAdvShare'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    // Views that are both fields and click targets are found untyped first, then cast, and that
    // same view gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_status, "field 'ivStatus' and method 'onViewClicked'");
    target.ivStatus = Utils.castView(view, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    ivStatusView = view;
    // The debouncing listener filters rapid repeated clicks before passing the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rv_video, "field 'rvVideo'", RecyclerView.class);
    target.clVideo = Utils.findRequiredViewAsType(source, R.id.cl_video, "field 'clVideo'", ConstraintLayout.class);
    target.llSave = Utils.findRequiredViewAsType(source, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_question, "field 'ivQuestion' and method 'onViewClicked'");
    target.ivQuestion = Utils.castView(view, R.id.iv_question, "field 'ivQuestion'", ImageView.class);
    ivQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.pbStatus = Utils.findRequiredViewAsType(source, R.id.pb_status, "field 'pbStatus'", ProgressBar.class);
    target.pbFans = Utils.findRequiredViewAsType(source, R.id.pb_fans, "field 'pbFans'", ProgressBar.class);
    target.pbPraise = Utils.findRequiredViewAsType(source, R.id.pb_praise, "field 'pbPraise'", ProgressBar.class);
    target.pbCount = Utils.findRequiredViewAsType(source, R.id.pb_count, "field 'pbCount'", ProgressBar.class);
    target.pbPrice = Utils.findRequiredViewAsType(source, R.id.pb_price, "field 'pbPrice'", ProgressBar.class);
    // back, tv_share, tv_save and tv_qq have no field in the activity, so only their listeners are
    // set.
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qq, "method 'onViewClicked'");
    tvQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightReportActivity target = this.target;
    // Clearing target first makes any later unbind fail at once instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding the views.
    target.circleBar = null;
    target.tvSearchTime = null;
    target.tvBeat = null;
    target.civHead = null;
    target.tvDyName = null;
    target.tvDyId = null;
    target.tvPrice = null;
    target.tvStatus = null;
    target.tvfans = null;
    target.tvPraise = null;
    target.tvVideoCount = null;
    target.tvAdvPraise = null;
    target.tvAdvComment = null;
    target.tvAdvShare = null;
    target.tvUpdate = null;
    target.ivStatus = null;
    target.rvVideo = null;
    target.clVideo = null;
    target.llSave = null;
    target.ivQuestion = null;
    target.pbStatus = null;
    target.pbFans = null;
    target.pbPraise = null;
    target.pbCount = null;
    target.pbPrice = null;

    // Each listener reaches the activity through the captured target, so removing the listeners
    // breaks that link from the views back to it.
    ivStatusView.setOnClickListener(null);
    ivStatusView = null;
    ivQuestionView.setOnClickListener(null);
    ivQuestionView = null;
    backView.setOnClickListener(null);
    backView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    tvQqView.setOnClickListener(null);
    tvQqView = null;
  }
}
