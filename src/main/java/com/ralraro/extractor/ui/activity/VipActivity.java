/*
 * initData creates the WeChat API object, registers the payment receiver, loads the cached profile
 * and composes payFrom. getDatas then fills the pack list and preselects its first entry. A
 * purchase runs through showPayDialog, recharge and either PayManager.wxPay or the Alipay worker
 * thread. Both paths end in a "message_type_recharge" broadcast that this activity's own receiver
 * answers with getConsumerInfo(true). userInfo, isPay and the adapter's selection are the state
 * these steps share.
 */
package com.ralraro.extractor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.VipTimeAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.PayInfoBean;
import com.ralraro.extractor.mvp.model.bean.VipBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.pay.PayAliResult;
import com.ralraro.extractor.pay.PayManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.AppUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.PlaceUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.TimeUtils;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.PayTypeDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 时长包购买页。Lists the duration packs from the server, pays for the chosen one through the same
 * WeChat/Alipay flow as VipHighActivity, checks an invite code, and shows the user's expiry and
 * remaining time. Success is only taken from a changed profile on the server.
 */
public class VipActivity extends BaseActivity {
    @BindView(R.id.tv_vipBuy)
    TextView tvVipBuy;
    @BindView(R.id.edit_invite_code)
    EditText editInviteCode;
    @BindView(R.id.tv_check)
    TextView tvCheck;
    @BindView(R.id.ll_invite)
    LinearLayout llInvite;
    @BindView(R.id.rv_time)
    RecyclerView rvTime;
    @BindView(R.id.tv_expire)
    TextView tvExpire;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.title_view)
    TitleView titleView;

    private VipTimeAdapter vipTimeAdapter;
    private PayTypeDialog payTypeDialog;
    private IWXAPI wxapi;
    /**
     * Replaced by every successful getConsumerInfo. The previous value is kept there for the
     * before/after comparison.
     */
    private LoginBean userInfo;
    private String from = "充值成功来源_个人中心";
    /**
     * Tag sent with each order, built once in initData.
     */
    private String payFrom;
    /** Set on the WeChat path only; the next onResume turns it into one refresh. */
    private boolean isPay = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initData() {
        createWXApi();
        registReciver();
        userInfo = AlterUsetInfoUtils.getUserInfoBean();
        if (getIntent() != null && getIntent().getStringExtra("from") != null) {
            from = getIntent().getStringExtra("from");
        }
        // Example: from "视频链接提取" contains no prefix, so payFrom ends in "_视频链接提取". The default
        // "充值成功来源_个人中心" ends in "_个人中心".
        payFrom = PlaceUtils.placeName() + "_" + AppUtils.getVersionName(MyApplication.context) + "_" + from.replace("充值成功来源_", "");
        // Starts with no data. getVipTimeOrder fills it and preselects row 0.
        vipTimeAdapter = new VipTimeAdapter(null);
    }

    @Override
    protected void initView() {
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        LinearLayoutManager timeLayoutManager = new LinearLayoutManager(this);
        timeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTime.setLayoutManager(timeLayoutManager);
        rvTime.setAdapter(vipTimeAdapter);
        vipTimeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The selection lives in the adapter, and the buy button reads it back from there.
            vipTimeAdapter.setSelected(position);
            vipTimeAdapter.notifyDataSetChanged();
            MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "时长包_" + vipTimeAdapter.getData().get(position).getProductName());
        });
        showUserInfo();
    }

    @Override
    protected void getDatas() {
        getVipTimeOrder();
    }

    /** Expiry and the time left (free + paid + traffic); the invite row only while no channel code is bound. */
    private void showUserInfo() {
        // Either no cached profile or one without data is shown as not logged in with zero time.
        if (userInfo == null || userInfo.getData() == null) {
            tvExpire.setText("未登录");
            tvDuration.setText(TimeUtils.formatTime(0));
            return;
        }
        LoginBean.DataBean data = userInfo.getData();
        // "未开通" shows when isVip is 0 or no expiry string exists, even if the other value is set.
        tvExpire.setText(data.getIsVip() == 0 || TextUtils.isEmpty(data.getExpTime()) ? "未开通" : "到期时间: " + data.getExpTime());
        // The three counters are summed before formatting. Example: 60 + 0 + 120 formats 180.
        tvDuration.setText(TimeUtils.formatTime(data.getFlowVideoTime() + data.getFreeVideoTime() + data.getVideoTime()));
        // Once a channel code is bound, the invite row is hidden for good. After a successful
        // check, the refresh in getConsumerInfo triggers this.
        llInvite.setVisibility(TextUtils.isEmpty(data.getUserChannelCode()) ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tv_vipBuy, R.id.tv_check, R.id.tv_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_vipBuy:
                // Login is checked before the selection, so a logged-out user goes to
                // LoginActivity even with no pack chosen.
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<>(this), LoginActivity.class);
                    return;
                }
                int selected = vipTimeAdapter.getSelected();
                // Rejects -1 and indexes past the list. Example: an empty list after a failed load
                // makes every index invalid.
                if (selected < 0 || selected >= vipTimeAdapter.getData().size()) {
                    showToast("请选择时长包");
                    return;
                }
                showPayDialog(vipTimeAdapter.getData().get(selected));
                break;
            case R.id.tv_check:
                String code = editInviteCode.getText().toString().trim();
                // The code is checked before the login state, so an empty field shows the toast
                // even when logged out.
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入邀请码");
                    return;
                }
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<>(this), LoginActivity.class);
                    return;
                }
                checkInviteCode(code);
                break;
            case R.id.tv_protocol:
                Intent intent = new Intent(this, PrivacyActivity.class);
                intent.putExtra("entryType", 1);
                intent.putExtra("Url", AlterUsetInfoUtils.getUserAgreement());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPay is set only on the WeChat path. Returning to this screen fires one refresh
        // broadcast and clears the flag, so later resumes do nothing. Whether the payment went
        // through is decided afterwards by the profile comparison.
        if (!TextUtils.isEmpty(AlterUsetInfoUtils.getToken()) && isPay) {
            sendBroadcast(new Intent("message_type_recharge"));
            isPay = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registReciver in initData.
        unregisterReceiver(broadcastReceiver);
    }

    private void showPayDialog(VipBean.DataBean product) {
        // One dialog is reused, and its listener is replaced on each call so it captures the
        // product chosen now.
        if (payTypeDialog == null) {
            payTypeDialog = new PayTypeDialog(this);
        }
        // The dialog's payType becomes a string, and recharge treats "1" as WeChat and "2" as
        // Alipay.
        payTypeDialog.setListener(payType -> recharge(String.valueOf(product.getId()), String.valueOf(payType), product.getType()));
        payTypeDialog.show();
    }

    private void getVipTimeOrder() {
        HttpEngine.getVipTimeOrder(1, new Observer<VipBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(VipBean vipBean) {
                LogUtils.i("onNext-" + JSON.toJSONString(vipBean));
                // On 200 the list is replaced and row 0 selected when non-empty. Any other status
                // shows only the server message.
                if (vipBean.getStatus() == 200) {
                    vipTimeAdapter.setNewData(vipBean.getData());
                    if (vipBean.getData() != null && vipBean.getData().size() > 0) {
                        vipTimeAdapter.setSelected(0);
                        vipTimeAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(vipBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                // Only a "timeout" message reaches the user. Other errors are just logged.
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void checkInviteCode(String code) {
        HttpEngine.checkInviteCode(AlterUsetInfoUtils.getToken(), code, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The loading dialog opened here is closed in either onError or onComplete.
                showLoadingDialog("验证中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.i("邀请码++" + JSON.toJSONString(response));
                showToast(response.getMessage());
                if (response.getStatusCode() == 200) {
                    // afterPay is false, so this only refreshes the display and the invite row. It
                    // never shows the payment toast or closes the page.
                    getConsumerInfo(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();
                showToast("验证失败");
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    private void recharge(String productId, String payType, int productType) {
        String userChannelCode;
        // A bound channel code wins. Otherwise the UMENG_CHANNEL manifest meta-data value is sent.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getData().getUserChannelCode())) {
            userChannelCode = userInfo.getData().getUserChannelCode();
        } else {
            userChannelCode = AppUtils.getAppMetaData(this, "UMENG_CHANNEL");
        }
        HttpEngine.rechargeTime(AlterUsetInfoUtils.getToken(), productType, productId, payType, userChannelCode, payFrom + "_时长包", new Observer<PayInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showToast("支付中...");
            }

            @Override
            public void onNext(PayInfoBean payInfoBean) {
                LogUtils.i("支付++" + JSON.toJSONString(payInfoBean));
                // A non-200 order response is dropped without any message.
                if (payInfoBean.getStatus() == 200) {
                    if (payType.equals("1")) {
                        // Set before leaving for WeChat so the resume afterwards triggers the
                        // refresh.
                        isPay = true;
                        PayManager.getInstance().wxPay(wxapi, payInfoBean.getData());
                    } else if (payType.equals("2")) {
                        // The order string goes to the Alipay worker thread. Its result comes back
                        // through mHandler.
                        alipay(payInfoBean.getData().getAliPayResInfo());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Reloads the profile. After a payment, success is shown only when the expiry or the paid time
     * changed on the server.
     */
    private void getConsumerInfo(final boolean afterPay) {
        HttpEngine.getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse response) {
                // A failed profile load leaves userInfo and the screen unchanged.
                if (response.getStatusCode() != 200) {
                    return;
                }
                // The response is round-tripped through JSON to read it as a LoginBean.
                LoginBean loginBean = JSON.parseObject(JSON.toJSONString(response), LoginBean.class);
                // Captured before userInfo is overwritten, because the success check compares old
                // and new.
                LoginBean oldUserInfo = userInfo;
                // The raw response JSON replaces the stored "userInfo" entry.
                SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(response));
                userInfo = loginBean;
                showUserInfo();
                // Tells other screens that listen for this action to reload user info.
                sendBroadcast(new Intent("message_type_refresh_userinfo"));
                // Success needs a prior profile and either a different expiry string or a
                // different videoTime. Example: videoTime going from 100 to 400 counts, even with
                // the same expiry. If neither changed, the page stays open with no toast.
                if (afterPay && oldUserInfo != null && (!TextUtils.equals(oldUserInfo.getData().getExpTime(), loginBean.getData().getExpTime())
                        || oldUserInfo.getData().getVideoTime() != loginBean.getData().getVideoTime())) {
                    showToast("充值成功");
                    MobclickAgent.onEvent(MyApplication.context, "pay_entrance", from);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    protected void createWXApi() {
        // wxapi is passed to PayManager.wxPay in recharge. It is registered right after being
        // created.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void registReciver() {
        // Both actions are handled by broadcastReceiver below, and onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_type_recharge");
        intentFilter.addAction("message_type_recharge_fail");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("message_type_recharge".equals(intent.getAction())) {
                // Posted to the UI thread because getConsumerInfo ends by updating views.
                runOnUiThread(() -> getConsumerInfo(true));
            } else if ("message_type_recharge_fail".equals(intent.getAction())) {
                // A failure broadcast only closes the loading dialog, leaving the page open for
                // another attempt.
                hideLoadingDialog();
            }
        }
    };

    public void alipay(final String orderInfo) {
        // payV2 blocks until the payment screen returns, so it runs on its own thread rather than
        // the UI thread.
        Thread payThread = new Thread(() -> {
            PayTask alipay = new PayTask(VipActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            // The tag 2 is the only value handleMessage reacts to.
            msg.what = 2;
            msg.obj = result;
            mHandler.sendMessage(msg);
        });
        payThread.start();
    }

    /**
     * Created while the activity is being constructed, so it is tied to the main thread's looper,
     * and results are handled there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                PayAliResult payAliResult = new PayAliResult((Map<String, String>) msg.obj);
                // Only a resultStatus of "9000" starts the refresh. Any other status leaves the
                // screen as it is.
                if (TextUtils.equals(payAliResult.getResultStatus(), "9000")) {
                    sendBroadcast(new Intent("message_type_recharge"));
                }
            }
        }
    };
}
