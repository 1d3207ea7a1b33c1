/*
 * Binds the views of the SubmitVideoActivitiy layout into that activity's fields and routes taps
 * on two of them to its onViewClicked method. The constructor looks up every view once, in layout
 * order, and keeps the two clickable views in fields. unbind reverses this: it clears all bound
 * fields on the activity and detaches both click listeners. A binding can be unbound only once,
 * and it holds the activity until that happens.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

public class SubmitVideoActivitiy_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set to null by unbind, which is how a second unbind is
   * detected.
   */
  private SubmitVideoActivitiy target;

  /**
   * Holds the tv_pay view so that unbind can remove the click listener it was given.
   */
  private View view7f0803ab;

  /**
   * Holds the lay_to_time view for the same reason as the pay view above.
   */
  private View view7f0801ce;

  @UiThread
  public SubmitVideoActivitiy_ViewBinding(SubmitVideoActivitiy target) {
    // With no root view given, lookups search the whole window starting from the decor view. The
    // activity's content view must therefore already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubmitVideoActivitiy_ViewBinding(final SubmitVideoActivitiy target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception that names the field if the id is missing from the
    // layout or the view has a different type. A layout change that drops one of these ids fails
    // here, not later.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.rvTime = Utils.findRequiredViewAsType(source, R.id.rv_time, "field 'rvTime'", RecyclerView.class);
    target.rvVip = Utils.findRequiredViewAsType(source, R.id.rv_vip, "field 'rvVip'", RecyclerView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'tvVideoName'", TextView.class);
    target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
    target.tvFreeTime = Utils.findRequiredViewAsType(source, R.id.tv_free_time, "field 'tvFreeTime'", TextView.class);
    target.tvConsumeTime = Utils.findRequiredViewAsType(source, R.id.tv_consume_time, "field 'tvConsumeTime'", TextView.class);
    target.tvVipTime = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'tvVipTime'", TextView.class);
    target.tvOverdue = Utils.findRequiredViewAsType(source, R.id.tv_overdue, "field 'tvOverdue'", TextView.class);
    target.tvConsumeTip = Utils.findRequiredViewAsType(source, R.id.tv_consume_tip, "field 'tvConsumeTip'", TextView.class);
    // tv_pay is both bound to a field and clicked, so it is found once as a plain View and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onViewClicked'");
    target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
    view7f0803ab = view;
    // The debouncing listener ignores taps that arrive in quick succession. The tapped view is
    // passed on so the activity can tell the pay button apart from lay_to_time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layVipTime = Utils.findRequiredViewAsType(source, R.id.lay_vip_time, "field 'layVipTime'", LinearLayout.class);
    target.layBuyVip = Utils.findRequiredViewAsType(source, R.id.lay_buy_vip, "field 'layBuyVip'", LinearLayout.class);
    target.layBuyTime = Utils.findRequiredViewAsType(source, R.id.lay_buy_time, "field 'layBuyTime'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lay_to_time, "field 'layToTime' and method 'onViewClicked'");
    target.layToTime = Utils.castView(view, R.id.lay_to_time, "field 'layToTime'", LinearLayout.class);
    view7f0801ce = view;
    // Same handler as the pay button. Both clicks end in one onViewClicked call with a different
    // view argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVideoSize = Utils.findRequiredViewAsType(source, R.id.tv_video_size, "field 'tvVideoSize'", TextView.class);
    target.tvBuyVipTip = Utils.findRequiredViewAsType(source, R.id.tv_buy_vip_tip, "field 'tvBuyVipTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubmitVideoActivitiy target = this.target;
    // Guards against a double unbind, which would otherwise dereference the already cleared
    // listener views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.rvTime = null;
    target.rvVip = null;
    target.tvTip = null;
    target.tvVideoName = null;
    target.tvVideoDuration = null;
    target.tvFreeTime = null;
    target.tvConsumeTime = null;
    target.tvVipTime = null;
    target.tvOverdue = null;
    target.tvConsumeTip = null;
    target.tvPay = null;
    target.layVipTime = null;
    target.layBuyVip = null;
    target.layBuyTime = null;
    target.layToTime = null;
    target.tvVideoSize = null;
    target.tvBuyVipTip = null;

    // Removing the listeners drops their references to the activity, so the views cannot keep it
    // alive.
    view7f0803ab.setOnClickListener(null);
    view7f0803ab = null;
    view7f0801ce.setOnClickListener(null);
    view7f0801ce = null;
  }
}
