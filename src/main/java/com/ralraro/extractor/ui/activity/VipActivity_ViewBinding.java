/*
 * Binds the views of the VipActivity layout to that activity's fields and routes clicks on three
 * of them to its onViewClicked method, then undoes all of it on unbind. The constructor looks up
 * each view by id under the given root, assigns the typed fields and keeps the three clicked views
 * so unbind can detach their listeners. Unbind must follow construction and may run only once.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralraro.extractor.R;
import com.ralraro.extractor.view.TitleView;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  /**
   * Kept only so unbind can remove the click listeners; tv_protocol has no field on the activity,
   * so this reference is its sole handle.
   */
  private View tvVipBuyView;
  private View tvCheckView;
  private View tvProtocolView;

  public VipActivity_ViewBinding(VipActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_vipBuy, "field 'tvVipBuy' and method 'onViewClicked'");
    target.tvVipBuy = Utils.castView(view, R.id.tv_vipBuy, "field 'tvVipBuy'", TextView.class);
    tvVipBuyView = view;
    // Each click goes through ButterKnife's debouncing listener, which ignores further clicks
    // until the main thread has handled the current one, before reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.editInviteCode = Utils.findRequiredViewAsType(source, R.id.edit_invite_code, "field 'editInviteCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'tvCheck' and method 'onViewClicked'");
    target.tvCheck = Utils.castView(view, R.id.tv_check, "field 'tvCheck'", TextView.class);
    tvCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llInvite = Utils.findRequiredViewAsType(source, R.id.ll_invite, "field 'llInvite'", LinearLayout.class);
    target.rvTime = Utils.findRequiredViewAsType(source, R.id.rv_time, "field 'rvTime'", RecyclerView.class);
    target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    view = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onViewClicked'");
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVipBuy = null;
    target.editInviteCode = null;
    target.tvCheck = null;
    target.llInvite = null;
    target.rvTime = null;
    target.tvExpire = null;
    target.tvDuration = null;
    target.titleView = null;

    tvVipBuyView.setOnClickListener(null);
    tvVipBuyView = null;
    tvCheckView.setOnClickListener(null);
    tvCheckView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
  }
}
