/*
 * Logs a user in with a phone number and an SMS code. onViewClicked checks the input for the
 * tapped view and then calls getCms, which asks the server to send a code and runs a countdown on
 * the get-code button, or loginCode, which sends the phone, code, channel and push registration
 * id. The countdown timer is created on the first code request and reused after that. After a 200
 * login reply, the reply is stored, a login broadcast is sent, and MainActivity opens. For a first
 * login whose data carries a version, MainActivity opens only after a gift dialog is dismissed.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.AppUtils;
import com.ralraro.extractor.utils.ImmersionUtils;
import com.ralraro.extractor.utils.KeyboardUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.widget.TimeCount;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * 验证码登录
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;
    @BindView(R.id.cb_chexbox)
    CheckBox cbChexbox;
    @BindView(R.id.tv_alter)
    TextView tvAlter;
    /**
     * Stays null until the first code request, which creates it in getCms; later requests restart
     * the same timer. setTimerFinish ends it early when a request fails, so the button does not
     * wait the full minute.
     */
    TimeCount mCountDownTimerUtils;

    @Override
    protected void getDatas() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        // Each id bound by the view binding (title_view, edit_phone, edit_code, tv_getCode,
        // cb_chexbox, tv_alter, tv_server, tv_privacy) must exist in this layout, because the
        // required lookups throw when an id is missing.
        return R.layout.activity_forget_pass;
    }

    @Override
    protected void initView() {
        ImmersionUtils.setTopColor(immersionBar, R.color.white, true);
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the phone field drives the login button's look: the filled shape appears
                // once any text is present and returns to ic_vcode_bg when the field is empty. The
                // code field has no effect here.
                tvAlter.setBackgroundResource(s.length() > 0 ? R.drawable.shape_fdcc06_c24 : R.mipmap.ic_vcode_bg);
            }
        });
    }

    @OnClick({R.id.tv_privacy, R.id.tv_server, R.id.tv_getCode, R.id.tv_alter})
    public void onViewClicked(View view) {
        // Read once for every click. The two agreement links ignore it.
        String phone = editPhone.getText().toString();
        switch (view.getId()) {
            case R.id.tv_getCode:
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码！");
                    return;
                }
                // Only the length is checked, so any 11 characters pass this step; the server
                // judges the number itself.
                if (phone.length() != 11) {
                    showToast("号码格式不正确！");
                    return;
                }
                getCms(phone);
                break;
            case R.id.tv_alter:
                String code = editCode.getText().toString();
                // The checks run in this order and the first one that fails shows its toast and
                // stops: phone length, phone, code, then the agreement checkbox. A request is sent
                // only when all of them pass.
                if (phone.length() != 11) {
                    showToast("号码格式不正确！");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("号码不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码不能为空！");
                    return;
                }
                if (!(cbChexbox).isChecked()) {
                    showToast("请先阅读并同意协议！");
                    return;
                }
                loginCode(phone, code);
                break;
            case R.id.tv_server:
                // entryType tells PrivacyActivity which document it shows: 1 is the user agreement
                // and 2 is the privacy policy. Both URLs come from AlterUsetInfoUtils.
                startPrivacyAct(1, AlterUsetInfoUtils.getUserAgreement());
                break;
            case R.id.tv_privacy:
                startPrivacyAct(2, AlterUsetInfoUtils.getPrivacyPolicy());
                break;
        }
    }

    /**
     * Opens PrivacyActivity with the "entryType" and "Url" extras. That screen reads these extras
     * under these exact keys.
     */
    private void startPrivacyAct(int i, String serverClause) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("entryType", i);
        intent.putExtra("Url", serverClause);
        startActivity(intent);
    }

    /**
     * 请求验证码
     */
    public void getCms(String telephone) {
        // The countdown starts in onSubscribe, when the request begins, not when the server
        // confirms. A non-200 reply or a network error ends it through setTimerFinish, so the user
        // can ask again at once.
        HttpEngine.getVerificationCode(telephone, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The timer runs for 60000 ms and ticks every 1000 ms, which gives 60 ticks on
                // tvGetCode.
                if (mCountDownTimerUtils == null) {
                    mCountDownTimerUtils = new TimeCount(LoginActivity.this, tvGetCode, 60000, 1000);
                }
                mCountDownTimerUtils.start();
                LogUtils.e("q请求开始");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("onNext-" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    showToast("验证码已发送");
                } else {
                    showToast(baseResponse.getMessage());
                    setTimerFinish(mCountDownTimerUtils);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                setTimerFinish(mCountDownTimerUtils);
            }

            @Override
            public void onComplete() {
                LogUtils.e("q请求结束");
            }
        });

    }

    /**
     * 请求登录
     */
    public void loginCode(String phone, String code) {
        // A stored "channelcode" preference takes priority. When it is empty, the UMENG_CHANNEL
        // manifest meta-data is sent in its place.
        String channelCode = (String) SPUtil.get(mActivity, "channelcode", "");
        HttpEngine.loginCode(
                phone,
                code,
                TextUtils.isEmpty(channelCode) ? AppUtils.getAppMetaData(mActivity, "UMENG_CHANNEL") : channelCode,
                JPushInterface.getRegistrationID(MyApplication.context),
                new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoadingDialog("登录中...");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        LogUtils.e("onNext-" + JSON.toJSONString(baseResponse));
                        if (baseResponse.getStatusCode() == 200) {//登录成功
                            hideLoadingDialog();
                            showToast("登录成功");
                            //保存登录信息
                            SPUtil.put(LoginActivity.this, "userInfo", JSON.toJSONString(baseResponse));
                            SPUtil.put(MyApplication.context, "isCreate", true);
                            //发送登录广播
                            sendBroadcast(new Intent("message_type_login"));
                            KeyboardUtil.hideSoftInput(LoginActivity.this);

                            LoginBean entity;
                            // BaseResponse is used raw here, so the envelope is turned back into
                            // JSON and parsed as LoginBean to read typed fields from data.
                            entity = JSON.parseObject(JSON.toJSONString(baseResponse), LoginBean.class);
                            // The gift dialog appears only when data has a non-empty version and
                            // isFirstLogin is exactly 1. In every other case MainActivity opens at
                            // once.
                            if (TextUtils.isEmpty(entity.getData().getVersion()) || entity.getData().getIsFirstLogin() != 1) {
                                ActivityUtils.startActivity(new WeakReference<Context>(LoginActivity.this), MainActivity.class);
                                return;
                            }
                            LogUtils.log("======12");
                            WarnDialog warnDialog = new WarnDialog(mActivity);
                            warnDialog.show();
                            warnDialog.setTvSignin("知道了");
                            // freeVideoTime is divided by 60 and the result is shown as a number
                            // of minutes.
                            warnDialog.setTvContent("登录成功! 我们将赠送您" + entity.getData().getFreeVideoTime() / 60 + "分钟免费使用时长, 仅新用户有效哦");
                            // MainActivity opens only after the dialog is dismissed, whichever way
                            // it is closed.
                            warnDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    ActivityUtils.startActivity(new WeakReference<Context>(LoginActivity.this), MainActivity.class);
                                }
                            });
                        } else {//登录失败
                            // The loading dialog is not hidden on this branch. onComplete hides it
                            // once the reply stream ends.
                            showToast(baseResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("onError-" + e.getMessage());
                        // Only an error whose message is exactly "timeout" shows the timeout
                        // toast. Every error closes the loading dialog.
                        if ("timeout".equals(e.getMessage())) {
                            showToast("连接超时");
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        hideLoadingDialog();
                    }
                }
        );
    }

    /**
     * 结束并取消计时器
     *
     * @param timer mCountDownTimerUtils
     */
    private void setTimerFinish(TimeCount timer) {
        // Null until the first code request. The timer's finish step runs first, then cancel stops
        // any further ticks.
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
        }
    }

}
