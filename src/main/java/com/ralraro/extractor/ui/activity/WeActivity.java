/*
 * Shows an about screen with the version label, the cache size, links to the privacy policy and
 * user agreement, an external web page and an update check. initView builds the version text from
 * the package version name plus an optional channel code from cached login JSON, shows tvMxba only
 * for one channel value, and fills in the cache size. getDatas fetches the policy texts only when
 * a cached copy is missing. All clicks go through onViewClicked. The version row fetches update
 * data on its first click and stores it in bean, so later clicks reuse it through openBugly
 * without a network call.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.bugly.UpgradeActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.PolicyBean;
import com.ralraro.extractor.mvp.model.bean.UpgradeBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.AppUtils;
import com.ralraro.extractor.utils.CacheUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.PlaceUtils;
import com.ralraro.extractor.view.TitleView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WeActivity extends BaseActivity {
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.tv_versions)
    TextView tvVersions;
    @BindView(R.id.tv_cache)
    TextView tvCache;

    @BindView(R.id.tv_mxba)
    TextView tvMxba;


    /**
     * Update info from the last successful getBugly response; it stays null until then, and that
     * null is what makes the version row go to the network.
     */
    private UpgradeBean.DataBean bean;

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
        // Long-pressing the title shows the channel meta-data value as a toast; returning false
        // leaves the event unconsumed.
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast(AppUtils.getAppMetaData(mActivity, "UMENG_CHANNEL"));
                return false;
            }
        });
        String msg;
        // The wording depends on PlaceUtils.placeName(): for version name 1.2 the label is
        // "版本:V1.2" when it equals "baiduid", and "当前为1.2版本" otherwise.
        if (!TextUtils.isDigitsOnly(PlaceUtils.placeName()) && PlaceUtils.placeName().equals("baiduid")) {
            msg = "版本:V" + AppUtils.getVersionName(this);
        } else {
            msg = "当前为" + AppUtils.getVersionName(this) + "版本";
        }

        // Appends the user channel code with ":=true" and ":=false" stripped, unless it is empty
        // or "0"; for example "abc:=true" adds "abc". Any failure, including getData() returning
        // null, is swallowed and leaves the plain version label.
        try {
            String loginGson = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(loginGson)) {
                LoginBean bean = JSON.parseObject(loginGson, LoginBean.class);
                if (bean != null && !TextUtils.isEmpty(bean.getData().getUserChannelCode()) && !bean.getData().getUserChannelCode().equals("0")) {
                    msg = msg + bean.getData().getUserChannelCode().replace(":=true", "").replace(":=false", "");
                }
            }
        } catch (Exception e) {
        }
        tvVersions.setText(msg);
        // tvMxba is switched to visible only when the channel meta-data matches one exact value;
        // for other values it keeps its layout visibility.
        String channe = AppUtils.getAppMetaData(MyApplication.context, "UMENG_CHANNEL");
        if (!TextUtils.isEmpty(channe)) {
            if (channe.equals("oppo")) {
                tvMxba.setVisibility(View.VISIBLE);
            }
        }


        updateCache();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getDatas() {
        // The network fetch runs only while either cached policy string is empty; once both have
        // been stored, later visits skip it.
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getUserAgreement()) || TextUtils.isEmpty(AlterUsetInfoUtils.getPrivacyPolicy())) {
            getSystemHTML();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @BindView fields stay null until this call, and it needs the content view to be in
        // place.
        ButterKnife.bind(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_we;
    }

    @OnClick({R.id.ll_versions, R.id.tv_privacy, R.id.tv_protocol, R.id.ll_cache, R.id.tv_beian})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_versions:
                MobclickAgent.onEvent(MyApplication.context, "Mine", "软件版本");
                // The first tap fetches the update info; later taps use the stored bean directly.
                if (bean == null) {
                    getBugly();

                } else {
                    openBugly();
                }
                break;
            case R.id.tv_privacy:
                startPrivacyAct(2, AlterUsetInfoUtils.getPrivacyPolicy());
                MobclickAgent.onEvent(MyApplication.context, "Mine", "隐私政策");
                break;
            case R.id.tv_protocol:
                startPrivacyAct(1, AlterUsetInfoUtils.getUserAgreement());
                MobclickAgent.onEvent(MyApplication.context, "Mine", "用户协议");
                break;
            case R.id.ll_cache:
                // The size is read again right after clearing so the label shows the new total.
                CacheUtil.clearAllCache(mActivity);
                updateCache();
                MobclickAgent.onEvent(MyApplication.context, "Mine", "清除缓存");
                break;
            case R.id.tv_beian:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/"));
                startActivity(intent);
                MobclickAgent.onEvent(MyApplication.context, "Mine", "备案");
                break;

        }
    }

    private void getBugly() {
        String channe = AppUtils.getAppMetaData(MyApplication.context, "UMENG_CHANNEL");
        LogUtils.i("渠道：" + channe);
        // onNext keeps the data and opens the update flow only for status 200; any other status
        // reports that the app is current, and errors are ignored without a message.
        HttpEngine.getBugly(channe, new Observer<UpgradeBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UpgradeBean bean) {
                if (bean.getStatus() == 200) {
                    WeActivity.this.bean = bean.getData();
                    openBugly();
                } else {
                    showToast("你已经是最新版了");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void openBugly() {
        if (bean != null) {
            // The server's versionCode is parsed as an int, so a non-numeric value throws
            // NumberFormatException. With installed code 12, "13" opens UpgradeActivity and "12"
            // shows the already-latest toast. The receiver finds the bean under "data" inside the
            // "bundle" extra.
            if (AppUtils.getVersionCode(MyApplication.context) < Integer.valueOf(bean.getVersionCode())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);//序列化,要注意转化(Serializable)
                Intent intent = new Intent();
                intent.setClass(MyApplication.context, UpgradeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            } else {
                showToast("你已经是最新版了");
            }
        }
    }

    /**
     * entryType 1 is used for the user agreement and 2 for the privacy policy; url is empty if
     * getSystemHTML has not stored that text yet.
     */
    private void startPrivacyAct(int type, String url) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("entryType", type);
        intent.putExtra("Url", url);
        startActivity(intent);
    }

    public void getSystemHTML() {
        // Each policy string is stored only when it is non-empty, so a partial response never
        // replaces a cached value with an empty one.
        HttpEngine.getSystemHTML(new Observer<PolicyBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(PolicyBean policyBean) {
                LogUtils.i("onNext-" + JSON.toJSONString(policyBean));
                if (policyBean != null) {
                    if (!TextUtils.isEmpty(policyBean.getUserAgreement())) {
                        AlterUsetInfoUtils.setUserAgreement(policyBean.getUserAgreement());
                    }
                    if (!TextUtils.isEmpty(policyBean.getPrivacyPolicy())) {
                        AlterUsetInfoUtils.setPrivacyPolicy(policyBean.getPrivacyPolicy());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reading the cache size can throw; the exception is printed and the label keeps its previous
     * text.
     */
    private void updateCache() {
        try {
            tvCache.setText(CacheUtil.getTotalCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
