/*
 * Shows a chosen local video's name, size and duration, compares that duration with the signed-in
 * user's two time balances, and lets the user either submit the video or buy time or VIP plans.
 * initData reads the intent extras and the cached user JSON, creates the WeChat API and registers
 * the recharge receiver; initView then reads the duration with MediaMetadataRetriever, and
 * getDatas loads both product lists. A product click leads to login or PayTypeDialog, then
 * recharge, then WeChat or Alipay. Payment success returns as a "message_type_recharge" broadcast,
 * sent from onResume or mHandler, which re-fetches the balances. Submitting calls uploadVideo,
 * then getConsumerInfo(false), which opens ExtractWaitActivity under request code 2001.
 */
package com.ralraro.extractor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.VipAdapter;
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
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.PayTypeDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

public class SubmitVideoActivitiy extends BaseActivity {


    /**
     * Local video path from the "Url" extra. It is used as the File whose length is logged, as the
     * MediaMetadataRetriever data source, and as the upload path.
     */
    private String videoUrl;
    private String fileName;
    /**
     * Displayed exactly as received in the "file_lenth" extra; the size computed by formetFileSize
     * is only logged.
     */
    private String fileSize;
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.tv_video_name)
    TextView tvVideoName;
    @BindView(R.id.tv_video_size)
    TextView tvVideoSize;
    @BindView(R.id.tv_video_duration)
    TextView tvVideoDuration;
    @BindView(R.id.tv_consume_time)
    TextView tvConsumeTime;
    @BindView(R.id.tv_vip_time)
    TextView tvVipTime;
    @BindView(R.id.tv_free_time)
    TextView tvFreeTime;
    @BindView(R.id.tv_overdue)
    TextView tvOverdue;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_buy_vip_tip)
    TextView tvBuyVipTip;
    @BindView(R.id.rv_vip)
    RecyclerView rvVip;
    @BindView(R.id.rv_time)
    RecyclerView rvTime;
    @BindView(R.id.lay_buy_vip)
    LinearLayout layBuyVip;
    @BindView(R.id.lay_vip_time)
    LinearLayout layVipTime;
    @BindView(R.id.lay_to_time)
    LinearLayout layToTime;
    @BindView(R.id.lay_buy_time)
    LinearLayout layBuyTime;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_consume_tip)
    TextView tvConsumeTip;

    private VipBean vipBean;
    VipAdapter vipAdapter;
    VipTimeAdapter vipTimeAdapter;
    /**
     * Video length in whole seconds, truncated from milliseconds, so 90500 ms becomes 90.
     */
    int videoTotalDution;
    /**
     * Stays null when no user JSON is cached or parsing fails. initTimeUi then shows only the
     * consumption, and the tv_pay balance check is skipped.
     */
    LoginBean userInfo;
    private PayTypeDialog dialog;
    private IWXAPI wxapi;
    /**
     * Set true just before handing off to WeChat pay; onResume turns it into one recharge
     * broadcast and clears it.
     */
    private boolean isPay = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_video;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("Url");
            fileName = getIntent().getStringExtra("file_name");
            fileSize = getIntent().getStringExtra("file_lenth");
            // A missing or unreadable file gives a length of 0, which formetFileSize logs as "0B".
            LogUtils.log("fileSize" + formetFileSize(new File(videoUrl).length()));
        }
        createWXApi();
        registReciver();
        // Any parse exception is swallowed, leaving userInfo null.
        try {
            String user = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(user)) {
                userInfo = JSON.parseObject(user, LoginBean.class);
            }
        } catch (Exception e) {
        }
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
        setTipText();
        vipAdapter = new VipAdapter(new ArrayList<>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVip.setLayoutManager(linearLayoutManager);
        rvVip.setAdapter(vipAdapter);
        vipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight is applied before the token check, so it stays selected even when
                // the user is sent to LoginActivity.
                vipAdapter.setSelected(position);
                vipAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<>(SubmitVideoActivitiy.this), LoginActivity.class);
                } else {
                    // The item's type becomes recharge's dateType and its id becomes the product
                    // id.
                    showPayDialog(vipAdapter.getData().get(position).getType(), vipAdapter.getData().get(position).getId());
                }
            }
        });


        vipTimeAdapter = new VipTimeAdapter(new ArrayList<VipBean.DataBean>());
        LinearLayoutManager timeLayoutManager = new LinearLayoutManager(mActivity);
        timeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTime.setLayoutManager(timeLayoutManager);
        rvTime.setAdapter(vipTimeAdapter);
        vipTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                vipTimeAdapter.setSelected(position);
                vipTimeAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<>(SubmitVideoActivitiy.this), LoginActivity.class);
                } else {
                    showPayDialog(vipTimeAdapter.getData().get(position).getType(), vipTimeAdapter.getData().get(position).getId());
                }
            }
        });

        //时长
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // initView relies on initData having already set videoUrl; the duration metadata is a
        // millisecond count held as a string.
        retriever.setDataSource(videoUrl);
        String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: a dur of "125400" gives 125 seconds, shown as 00:02:05.
        videoTotalDution = (int) (Long.parseLong(dur) / 1000);
        tvVideoDuration.setText(formatTime(videoTotalDution));
        tvVideoName.setText(fileName);
        tvVideoSize.setText(fileSize);
        initTimeUi();
    }

    /**
     * Chooses between three layouts by testing, in order: whether getFreeVideoTime alone covers
     * videoTotalDution, whether getVideoTime alone covers it, or neither. getFreeVideoTime is
     * shown in tv_vip_time and getVideoTime in tv_free_time. Example: free 60, video 60 and
     * duration 100 fall through to the third branch, although tv_pay compares the sum, 120, and
     * still allows submitting.
     */
    private void initTimeUi() {
        tvConsumeTime.setText(formatTime(videoTotalDution));

        if (userInfo == null) {
            return;
        }
        tvVipTime.setText(formatTime(userInfo.getData().getFreeVideoTime()));
        tvFreeTime.setText(formatTime(userInfo.getData().getVideoTime()));
        tvOverdue.setText("(到期时间" + userInfo.getData().getExpTime() + ")");

        // First balance is enough, so the VIP prompt always reads as renewal and both purchase
        // sections are hidden.
        if (userInfo.getData().getFreeVideoTime() >= videoTotalDution) {
            tvConsumeTip.setText("精准提取");
            layToTime.setVisibility(View.VISIBLE);

            tvBuyVipTip.setText("续费VIP会员");
            layVipTime.setVisibility(View.VISIBLE);

            layBuyTime.setVisibility(View.GONE);
            layBuyVip.setVisibility(View.GONE);
        } else if (userInfo.getData().getVideoTime() >= videoTotalDution) {
            tvConsumeTip.setText("精准提取");
            layToTime.setVisibility(View.VISIBLE);

            // getIsVip() == 0 hides the VIP time row and offers opening VIP; any other value
            // offers renewal.
            if (userInfo.getData().getIsVip() == 0) {
                layVipTime.setVisibility(View.GONE);
                tvBuyVipTip.setText("开通VIP会员");
            }else {
                tvBuyVipTip.setText("续费VIP会员");
                layVipTime.setVisibility(View.VISIBLE);
            }

            layBuyTime.setVisibility(View.GONE);
            layBuyVip.setVisibility(View.GONE);
        } else {
            // Neither balance alone covers the video, so the purchase sections are shown directly
            // instead of behind lay_to_time.
            tvConsumeTip.setText("时长不足,请购买时长");
            layToTime.setVisibility(View.GONE);

            layBuyTime.setVisibility(View.VISIBLE);
            layBuyVip.setVisibility(View.VISIBLE);
            if (userInfo.getData().getIsVip() == 0) {
                tvBuyVipTip.setText("开通VIP会员");
                layVipTime.setVisibility(View.GONE);
            }else {
                tvBuyVipTip.setText("续费VIP会员");
                layVipTime.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void getDatas() {
        // The two requests are independent; each fills only its own adapter when its response
        // arrives.
        selectAlldictProduct();
        getVipTimeOrder();
    }

    /**
     * 获取VIP 时间
     */
    private void selectAlldictProduct() {
        // On status 200 the response is kept in vipBean and its data fills the VIP list. Any other
        // status shows the server's message. Errors only show a toast when the message is exactly
        // "timeout".
        HttpEngine.selectAlldictProduct(new Observer<VipBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VipBean vipBeanData) {
                LogUtils.i("onNext-" + JSON.toJSONString(vipBeanData));
                if (vipBeanData.getStatus() == 200) {
                    vipBean = vipBeanData;
                    vipAdapter.setNewData(vipBean.getData());
                } else {
                    showToast(vipBeanData.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 获取充值价格
     */
    private void getVipTimeOrder() {
        // Same handling as selectAlldictProduct, but with the fixed argument 1, and the result
        // fills only the time-package list.
        HttpEngine.getVipTimeOrder(1, new Observer<VipBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(VipBean vipBeanData) {
                LogUtils.i("onNext-" + JSON.toJSONString(vipBeanData));
                if (vipBeanData.getStatus() == 200) {
                    vipTimeAdapter.setNewData(vipBeanData.getData());
                } else {
                    showToast(vipBeanData.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Colors the first three characters of the layout's tip text. setSpan throws if that text is
     * shorter than three characters.
     */
    private void setTipText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tvTip.getText());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.tab_text_seletced));
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(spannableStringBuilder);
    }

    @OnClick({R.id.tv_pay, R.id.lay_to_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_to_time:
                // Hides the "go" row and reveals both purchase sections, the same state the
                // insufficient-time branch of initTimeUi produces.
                layToTime.setVisibility(View.GONE);
                layBuyVip.setVisibility(View.VISIBLE);
                layBuyTime.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pay:
                // Compares the sum of both balances with the video length. With no cached userInfo
                // the check is skipped and the upload goes ahead.
                if (userInfo != null && userInfo.getData().getFreeVideoTime() + userInfo.getData().getVideoTime() < videoTotalDution) {
                    showToast("剩余精准时长不足，请购买时长");
                    return;
                }
                uploadVideo(videoUrl);
                break;
        }
    }

    /**
     * 提交视频，使用视频时提交
     */
    private void uploadVideo(String videoPath) {
        // The loading dialog opens on subscribe and closes on either onError or onComplete. A
        // non-200 status only toasts, and the user stays on this screen.
        HttpEngine.uploadVideo(AlterUsetInfoUtils.getToken(), videoPath, videoTotalDution, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("提交中...");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.i("onNext-" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    //提交成功后，更新一遍用户信息，更新一下用户消耗时长
                    getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), false);
                } else {
                    showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * One dialog instance is reused, but its listener is replaced on every call so it captures the
     * latest dateType and id. Pay types 1 and 2 pass "1" and "2" to recharge; any other value is
     * ignored.
     */
    private void showPayDialog(int dateType, int id) {
        if (dialog == null) {
            dialog = new PayTypeDialog(SubmitVideoActivitiy.this);
        }
        dialog.setListener(new PayTypeDialog.OnClickListener() {
            @Override
            public void onPay(final int payType) {
                switch (payType) {
                    case 1:
                        recharge(String.valueOf(id), "1", dateType);
                        break;
                    case 2:
                        recharge(String.valueOf(id), "2", dateType);
                        break;
                }

            }
        });
        dialog.show();
    }


    /**
     * A recharge broadcast refreshes the balances on the UI thread with isPay true, which compares
     * and updates rather than finishing. A failure broadcast only hides the loading dialog.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_type_recharge")) {
                runOnUiThread(() -> {
                    LogUtils.log("MESSAGE_TYPE_RECHARGE");
                    getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), true);
                });
            } else if (intent.getAction().equals("message_type_recharge_fail")) {
                hideLoadingDialog();
            }
        }
    };


    protected void createWXApi() {
        // The same app id string is passed to createWXAPI and registerApp; wxapi is later handed
        // to PayManager for WeChat orders.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void registReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_type_recharge");
        intentFilter.addAction("message_type_recharge_fail");
        // Listens for both actions, including the success broadcast this activity sends itself
        // from onResume and mHandler.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * payV2 is given the server-built order string, and its result map is passed to mHandler as a
     * Message with what 2. mHandler was created with the activity, so the result is handled on the
     * main thread.
     */
    public void alipay(final String orderInfo) {

        Runnable payRunnable = new Runnable() { //这里注意要放在子线程

            @Override
            public void run() {

                //构造PayTask 对象
                PayTask alipay = new PayTask(SubmitVideoActivitiy.this);
                //调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Uses the user's channel code when present, otherwise the manifest meta-data "UMENG_CHANNEL".
     * userSource has the form "<placeName>_<versionName>_视频字幕提取".
     */
    private void recharge(String productId, final String payType, final int dateType) {
        LoginBean userInfo = this.userInfo;
        String userChannelCode ;
        if (userInfo!=null && !TextUtils.isEmpty(userInfo.getData().getUserChannelCode())){
            userChannelCode = userInfo.getData().getUserChannelCode();
        }else {
             userChannelCode = AppUtils.getAppMetaData(this, "UMENG_CHANNEL");
        }

        String userSource = PlaceUtils.placeName() + "_" + AppUtils.getVersionName(MyApplication.context) + "_" + "视频字幕提取";
        HttpEngine.rechargeTime(AlterUsetInfoUtils.getToken(), dateType, productId, payType, userChannelCode, userSource, new Observer<PayInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showToast("支付中...");
            }

            @Override
            public void onNext(PayInfoBean payInfoBean) {
                LogUtils.i("支付++" + JSON.toJSONString(payInfoBean));
                // A non-200 status does nothing visible. payType "1" goes to WeChat and "2" to
                // Alipay with getAliPayResInfo.
                if (payInfoBean.getStatus() == 200) {
                    if (payType.equals("1")) {
                        // Set before WeChat takes over, so the next onResume after returning
                        // triggers the balance refresh.
                        isPay = true;
                        PayManager.getInstance().wxPay(wxapi, payInfoBean.getData());
                    } else if (payType.equals("2")) {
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
     * 获取用户消费时长信息
     */
    private void getConsumerInfo(String userId, final boolean isPay) {
        HttpEngine.getConsumerInfo(userId, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.i("更新用户信息++" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    userInfo = JSON.parseObject(JSON.toJSONString(baseResponse), LoginBean.class);
                    if (isPay) {
                        LogUtils.log("isPay");
                        // The old copy is read before SPUtil.put writes the new JSON, so the
                        // comparison is against what was cached before this refresh.
                        LoginBean oldUserInfo = JSON.parseObject(AlterUsetInfoUtils.getUserInfo(), LoginBean.class);
                        SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(baseResponse));
                        if (!oldUserInfo.getData().getExpTime().equals(userInfo.getData().getExpTime()) ||
                                oldUserInfo.getData().getVideoTime()!= userInfo.getData().getVideoTime()) {
                            LogUtils.log("!userInfoOld.getData()");
                            initTimeUi();
                            showToast("充值成功");
                        }
                    } else {
                        SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(baseResponse));
                        // Request code 2001 is the one onActivityResult checks. RESULT_OK is set
                        // for this activity's own caller before it finishes.
                        startActivityForResult(new Intent(mActivity, ExtractWaitActivity.class), 2001);
                        setResult(RESULT_OK);
                        finish();

                    }
                    sendBroadcast(new Intent("message_type_refresh_userinfo"));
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

    /**
     * The broadcast is sent only when a token exists. isPay is cleared right away, so a single
     * WeChat attempt refreshes at most once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            if (isPay) {
                sendBroadcast(new Intent("message_type_recharge"));
                isPay = false;
            }
        }
    }

    /**
     * Only what 2, from alipay, is handled. Statuses other than "9000" are dropped silently and
     * leave any loading dialog to the failure broadcast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.i("支付宝--" + JSON.toJSONString(msg));
            switch (msg.what) {
                case 2: {
                    @SuppressWarnings("unchecked")
                    PayAliResult payAliResult = new PayAliResult((Map<String, String>) msg.obj);

                    String resultInfo = payAliResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payAliResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        sendBroadcast(new Intent("message_type_recharge"));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Splits seconds into hours, minutes and seconds, each padded to at least two digits. Example:
     * 3725 gives 1 h, 2 min and 5 s, so "01:02:05".
     */
    private String formatTime(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Each band divides by a power of 1024 (1024, 1048576, 1073741824), so the printed value is
     * always at least 1. Example: 1536 gives "1.50KB", and 500 gives "500.00B". Zero is handled
     * first because the "#.00" pattern would print it as ".00".
     */
    public String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0)
            return "0B";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards RESULT_OK from ExtractWaitActivity to this activity's caller and closes this
        // screen.
        if (requestCode == 2001&& resultCode == RESULT_OK) {
            LogUtils.log("requestCode == 2001");
            setResult(RESULT_OK);
            finish();
        }
    }
}
