/*
 * Shows the premium membership purchase screen: the signed-in user's avatar, name and membership
 * label, a horizontal list of products fetched from the server, a testimonial banner and a choice
 * between WeChat and Alipay. Tapping confirm requests an order for the selected product and pay
 * type, then hands it to the matching payment path. A successful Alipay result, or resuming after
 * a WeChat payment was started, sends a "message_type_recharge" broadcast that this activity's own
 * receiver answers by fetching the user's info again. Only when the stored expiry or video time
 * has changed is the new info saved, success shown and the screen closed. The selected product and
 * pay type live in fields shared by the click handlers and recharge.
 */
package com.ralraro.extractor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.VipEvaluateAdapter;
import com.ralraro.extractor.adapter.VipHighAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.PayInfoBean;
import com.ralraro.extractor.mvp.model.bean.VipBean;
import com.ralraro.extractor.mvp.model.bean.VipEvaluateBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.pay.PayAliResult;
import com.ralraro.extractor.pay.PayManager;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.AppUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.PlaceUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.widget.CommonItemDecoration;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipHighActivity extends BaseActivity {

    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_openVip)
    TextView tvOpenVip;
    @BindView(R.id.rv_order)
    RecyclerView rvOrder;
    @BindView(R.id.iv_chexbox_wx)
    ImageView ivChexboxWx;
    @BindView(R.id.iv_chexbox_alipay)
    ImageView ivChexboxAlipay;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.title_view)
    TitleView titleView;
    /**
     * Pay type sent to the server as text: 1 for the WeChat path, 2 for Alipay; it starts at 1 to
     * match the WeChat box preselected in initView.
     */
    private int type = 1;
    private IWXAPI wxapi;
    /**
     * rechargeType and VIPId hold the type and id of the selected product; they stay 0 until the
     * product list arrives or an item is picked.
     */
    private int rechargeType;
    private int VIPId;
    /**
     * Set when a WeChat payment is launched so that the next onResume triggers the account
     * refresh, then cleared there.
     */
    private boolean isPay = false;
    private LoginBean userInfo;
    /**
     * Analytics label sent after a successful recharge; an intent extra named "from" replaces it.
     */
    private String from="充值成功来源_个人中心";
    /**
     * Built in initData and sent with each order request.
     */
    private String payFrom;
    private VipHighAdapter vipHighAdapter;
    private VipEvaluateAdapter evaluateAdapterAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_high;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        createWXApi();
        registReciver();
        try {
            // Parse failures are only printed, leaving userInfo null, and initView then skips the
            // header.
            String userInfoStr = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(userInfoStr)) {
                userInfo = JSON.parseObject(userInfoStr, LoginBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(getIntent()!=null && getIntent().getStringExtra("from")!=null){
            // getStringExtra returns null when the extra is absent, in which case the default
            // above is kept.
            from = getIntent().getStringExtra("from");
        }
        // Joins place name, app version and the source label with its fixed prefix removed; for
        // example the default label gives placeName + "_" + versionName + "_个人中心". An empty label
        // is kept as is.
        payFrom = PlaceUtils.placeName() + "_" + AppUtils.getVersionName(MyApplication.context) + "_"+ (TextUtils.isEmpty(from)?from:from.replace("充值成功来源_",""));
        // Created empty because initView attaches it to the list; selectAlldictProduct fills it
        // when the product response arrives.
        vipHighAdapter = new VipHighAdapter(null);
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
        // Without stored user info the header keeps whatever the layout sets; a blank head image
        // URL falls back to the bundled default avatar.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getData().getHeadImg())) {
                ImageLoader.getInstance().loadCircleImageNoCache(MyApplication.context, userInfo.getData().getHeadImg(), imgHead);
            } else {
                ImageLoader.getInstance().loadCircleImage(MyApplication.context, R.mipmap.ic_mime_dafe_head2, imgHead
                        , R.mipmap.ic_mime_dafe_head2);
            }
            tvName.setText(userInfo.getData().getUserName());
            tvOpenVip.setText(userInfo.getData().getIsVip()==0?"您还未开通高级会员":"高级会员");
        }
        rvOrder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvOrder.addItemDecoration(new CommonItemDecoration(UIUtils.dp2Px(9), 0, 0, 0, 0, 0));
        rvOrder.setAdapter(vipHighAdapter);
        vipHighAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already selected item does nothing, so it neither refreshes the list
                // nor logs another analytics event.
                if (vipHighAdapter.getSelected() == position) {
                    return;
                }
                // The tapped product's type and id become what the confirm button will buy.
                rechargeType = vipHighAdapter.getData().get(position).getType();
                VIPId = vipHighAdapter.getData().get(position).getId();

                vipHighAdapter.setSelected(position);
                vipHighAdapter.notifyDataSetChanged();
                MobclickAgent.onEvent(MyApplication.context, "pay_entrance","高级会员_"+vipHighAdapter.getData().get(position).getProductName());
            }
        });

        // Matches the initial type of 1, so the WeChat box and the pay type agree before any tap.
        ivChexboxWx.setSelected(true);
    }

    @Override
    protected void getDatas() {
        initPowerAdapter();
        selectAlldictProduct();
    }

    @OnClick({R.id.ll_alipay, R.id.ll_wx, R.id.tv_ok,R.id.tv_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_alipay:
                // Each payment row sets type and flips both check boxes so exactly one appears
                // selected.
                type = 2;
                ivChexboxWx.setSelected(false);
                ivChexboxAlipay.setSelected(true);
                break;
            case R.id.ll_wx:
                type = 1;
                ivChexboxWx.setSelected(true);
                ivChexboxAlipay.setSelected(false);
                break;
            case R.id.tv_ok:
                // Uses whatever product is currently selected; if the list never loaded, id and
                // type are both 0.
                recharge(String.valueOf(VIPId), String.valueOf(type),rechargeType);
                MobclickAgent.onEvent(MyApplication.context, "pay_entrance","高级会员_立即开通");
                break;
            case R.id.tv_protocol:
                startPrivacyAct(1,AlterUsetInfoUtils.getUserAgreement());
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // isPay is set only on the WeChat path, so this runs once on the first resume after the
        // WeChat payment screen returns, whatever its outcome, and only with a token present; the
        // receiver then decides by comparing account data.
        if (!TextUtils.isEmpty(AlterUsetInfoUtils.getToken()) && isPay) {
            //把内存的信息更新掉
            sendBroadcast(new Intent("message_type_recharge"));
            isPay = false;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registReciver in initData; the receiver stays registered for the activity's
        // whole lifetime.
        unregisterReceiver(broadcastReceiver);
    }
    private void startPrivacyAct(int entryType,String url){
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("entryType",entryType);
        intent.putExtra("Url",url);
        startActivity(intent);
    }
    private void initPowerAdapter(){
        // Two fixed testimonial entries built from drawable and string resources, each holding two
        // heads, names, labels and texts, fed to the banner with a dot indicator.
        List<VipEvaluateBean> temp=new ArrayList<>();
        temp.add(new VipEvaluateBean(R.mipmap.ic_evaluate_head1,
                                R.mipmap.ic_evaluate_head2,
                                        getString(R.string.str_evaluate_name),
                                        getString(R.string.str_evaluate_name2),
                                        getString(R.string.str_evaluate_label),
                                        getString(R.string.str_evaluate_label2),
                                        getString(R.string.str_evaluate_conten),
                                        getString(R.string.str_evaluate_conten2))

        );
        temp.add(new VipEvaluateBean(R.mipmap.ic_evaluate_head5,
                R.mipmap.ic_evaluate_head6,
                getString(R.string.str_evaluate_name5),
                getString(R.string.str_evaluate_name6),
                getString(R.string.str_evaluate_label5),
                getString(R.string.str_evaluate_label6),
                getString(R.string.str_evaluate_conten5),
                getString(R.string.str_evaluate_conten6))

        );
        evaluateAdapterAdapter=new VipEvaluateAdapter(this,temp);
        banner.setIndicator(new CircleIndicator(this)).setAdapter(evaluateAdapterAdapter);
    }

    private void setTvExplain(VipBean vipBean) {
        StringBuffer stringBuffer = new StringBuffer();
        // Each product adds "name送N分钟" ending with a full-width comma, and the last ends with a
        // full-width semicolon, so products A (120) and B (300) give "A送2分钟，B送5分钟；".
        for (int i = 0; i < vipBean.getData().size(); i++) {
            VipBean.DataBean dataBean = vipBean.getData().get(i);
            if (i == vipBean.getData().size() - 1) {
                stringBuffer.append(dataBean.getProductName() + "送" + formatDateTime(dataBean.getVideoTime()) + "分钟；");
            }else {
                stringBuffer.append(dataBean.getProductName() + "送" + formatDateTime(dataBean.getVideoTime()) + "分钟，");
            }
        }
        tvExplain.setText("1. 购买高级会员将免费赠送时长，" + stringBuffer+ "\n"
                + "2. 高级会员赠送的时长，将与会员有效期保持一致，如VIP会员到期，时长也随之失效；\n"
                + "3. 开通高级会员成功后无法撤销，且不支持转让和退款；\n"
                + "4. 如有疑问，请在[我的-QQ客服]里联系客服处理；\n"
                + "5. 字幕提取器享有对本产品及服务的最终解释权。");
    }


    /**
     * Integer division by 60 with the remainder dropped: 150 yields "2", 59 yields "0".
     */
    public String formatDateTime(long mss) {
        return String.valueOf(mss / 60L);
    }

    /**
     * 微信支付准备
     */
    protected void createWXApi() {
        // The same id is passed to create and to register the API object used later by
        // PayManager.wxPay.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void registReciver() {
        IntentFilter intentFilter = new IntentFilter();
        // Success starts the account refresh on the UI thread; failure only hides the loading
        // dialog.
        intentFilter.addAction("message_type_recharge");
        intentFilter.addAction("message_type_recharge_fail");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_type_recharge")) {
                runOnUiThread(() -> {
                    getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()));
                });
            } else if (intent.getAction().equals("message_type_recharge_fail")) {
                hideLoadingDialog();
            }
        }
    };

    /**
     * 支付宝调佣
     *
     * @param orderInfo
     */
    public void alipay(final String orderInfo) {
        // payV2 runs on a new thread and its result map travels to mHandler as a message with what
        // set to 2.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(VipHighActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝支付
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.i("支付宝--" + JSON.toJSONString(msg));
            if (msg.what == 2) {
                PayAliResult payAliResult = new PayAliResult((Map<String, String>) msg.obj);
                payAliResult.getResult();
                String resultStatus = payAliResult.getResultStatus();
                // Only the status string "9000" sends the recharge broadcast; any other status
                // does nothing here.
                if (TextUtils.equals(resultStatus, "9000")) {
                    sendBroadcast(new Intent("message_type_recharge"));
                }
            }
        }
    };

    //获取充值类型
    private void selectAlldictProduct() {
        HttpEngine.selectAlldictProduct(new Observer<VipBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(VipBean vipBean) {
                LogUtils.i("onNext-" + JSON.toJSONString(vipBean));
                // On status 200 with products, the first one is preselected and its id and type
                // stored; an empty list leaves nothing selected. Any other status shows the server
                // message and closes the screen.
                if (vipBean.getStatus() == 200) {
                    if (vipBean.getData().size() > 0) {
                        vipHighAdapter.setNewData(vipBean.getData());
                        rechargeType = vipBean.getData().get(0).getType();
                        VIPId = vipBean.getData().get(0).getId();
                        vipHighAdapter.setSelected(0);
                        vipHighAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(vipBean.getMsg());
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                // Only an error whose message is exactly "timeout" closes the screen; other errors
                // are just logged.
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                    finish();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /***
     * 第三放支付
     * @param productId
     * @param payType
     * @param productType
     */
    private void recharge(String productId, String payType, int productType) {
        String userChannelCode = "";
        // The channel code comes from the stored user when present, otherwise from the manifest
        // meta-data key UMENG_CHANNEL.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getData().getUserChannelCode())) {
            userChannelCode = userInfo.getData().getUserChannelCode();
        } else {
            userChannelCode = AppUtils.getAppMetaData(this, "UMENG_CHANNEL");
        }
        LogUtils.i("充值来源："+payFrom);
        // The order's source is payFrom with a suffix marking this premium page.
        HttpEngine.rechargeTime(AlterUsetInfoUtils.getToken(), productType, productId, payType, userChannelCode,payFrom+"_高级会员", new Observer<PayInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showToast("支付中...");
            }

            @Override
            public void onNext(PayInfoBean payInfoBean) {
                LogUtils.i("支付++" + JSON.toJSONString(payInfoBean));
                // Non-200 responses launch nothing. For type "1" isPay is set before handing the
                // data to PayManager so onResume can refresh later; type "2" passes the order
                // string to alipay.
                if (payInfoBean.getStatus() == 200) {
                    if (payType.equals("1")) {
                        isPay = true;
                        PayManager.getInstance().wxPay(wxapi, payInfoBean.getData());
                    } else if (payType.equals("2")) {
                        alipay(payInfoBean.getData().getAliPayResInfo());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The loading dialog is hidden on both error and completion.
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
     * 充值成功获取用户信息
     *
     * @param userId
     */
    private void getConsumerInfo(String userId) {
        HttpEngine.getConsumerInfo(userId, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.i("更新用户信息++" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    // The response is re-serialised and parsed as a LoginBean to compare with the
                    // stored user info.
                    LoginBean loginBean = JSON.parseObject(JSON.toJSONString(response), LoginBean.class);
                    LogUtils.i("==VIP时间"+AlterUsetInfoUtils.getVIPTime()+"loginBean.getData().getExpTime()");
                    LoginBean oldUserInfo = JSON.parseObject(AlterUsetInfoUtils.getUserInfo(), LoginBean.class);
                    // A change in expiry or video time is taken as a finished recharge; when both
                    // match, nothing is saved or shown and the screen stays open.
                    if (!oldUserInfo.getData().getExpTime().equals(loginBean.getData().getExpTime()) || oldUserInfo.getData().getVideoTime()!=loginBean.getData().getVideoTime()) {//时间有变化 开始充值成功升级
                        SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(response));//刷新用户信息
                        tvOpenVip.setText("高级会员");
                        showToast("充值成功");
                        if (!TextUtils.isEmpty(from)) {
                            MobclickAgent.onEvent(MyApplication.context, "pay_entrance", from);
                        }
                        // Other listeners receive the refresh broadcast after the new info is
                        // stored under "userInfo".
                        sendBroadcast(new Intent("message_type_refresh_userinfo"));
                        finish();
                    }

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
}
