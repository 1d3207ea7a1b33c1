/*
 * Shows one of two documents in a WebView, with the title chosen by the entryType extra. initData
 * reads the Url and entryType extras, initView sets up the WebView and title, and getDatas either
 * loads the given Url directly or asks HttpEngine for both document addresses. When the addresses
 * arrive, both are cached through AlterUsetInfoUtils and the one matching entryType is loaded. The
 * subscription is kept in disposable so onDestroy can cancel a pending request. initData must run
 * before initView and getDatas, because both read the fields it sets.
 */
package com.ralraro.extractor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.PolicyBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.view.TitleView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    private int entryType;//1用户协议  2隐私政策
    @BindView(R.id.webview)
    WebView webView;
    /**
     * Address from the Url extra; a null or empty value makes getDatas fetch the addresses from
     * HttpEngine instead.
     */
    private String url;
    /**
     * Set in onSubscribe of getSystemHTML and disposed in onDestroy; it stays null when no request
     * was made.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // ButterKnife fills titleView and webView through PrivacyActivity_ViewBinding, searching
        // the window's decor view, so the layout from getLayoutId must already be set; until then
        // both fields are null.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished request so onNext cannot call loadUrl on this activity's WebView
        // after it is destroyed; the null check covers the case where getSystemHTML never ran.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("Url");
            // The default 0 matches neither title case nor either load case in onNext, so a
            // missing extra gives no title, and the server fetch then loads no page.
            entryType = intent.getIntExtra("entryType", 0);
        }

    }

    @Override
    protected void initView() {
        initWeb();
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        // Any entryType other than 1 or 2 leaves the title as the layout sets it.
        switch (entryType) {
            case 1:
                titleView.setTvTitle("用户协议");
                break;
            case 2:
                titleView.setTvTitle("隐私政策");
                break;
        }
    }

    @Override
    protected void getDatas() {
        // TextUtils.isEmpty is true for both null and "", so an absent or blank Url extra falls
        // back to the server lookup.
        if (TextUtils.isEmpty(url)) {
            getSystemHTML();
        } else {
            webView.loadUrl(url);
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb() {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setDrawingCacheBackgroundColor(0x00000000);

        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setAnimationCacheEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.setBackgroundColor(getResources().getColor(android.R.color.white));

        webView.setWillNotCacheDrawing(false);
        webView.setAlwaysDrawnWithCacheEnabled(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);

        // 设置Web视图
        final WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT < 18) {
            webSetting.setSavePassword(true);
        }
        webSetting.setSaveFormData(true);
        // File-URL cross access is switched off only when SDK_INT is above 16, that is, API 17 and
        // up.
        if (Build.VERSION.SDK_INT > 16) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        // Images load automatically only on API 19 and above; on older versions automatic image
        // loading is turned off.
        if (Build.VERSION.SDK_INT >= 19) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }
        webView.setWebChromeClient(new WebChromeClient());
    }

    public void getSystemHTML() {
        HttpEngine.getSystemHTML(new Observer<PolicyBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can cancel this request.
                disposable = d;
            }

            @Override
            public void onNext(PolicyBean myRegisterBean) {
                LogUtils.i("onNext-" + JSON.toJSONString(myRegisterBean));
                if (myRegisterBean != null) {
                    // Each address is stored only when it is non-empty, so an empty field in the
                    // response never calls the setter and leaves whatever AlterUsetInfoUtils
                    // already holds.
                    if (!TextUtils.isEmpty(myRegisterBean.getUserAgreement())) {
                        AlterUsetInfoUtils.setUserAgreement(myRegisterBean.getUserAgreement());
                    }
                    if (!TextUtils.isEmpty(myRegisterBean.getPrivacyPolicy())) {
                        AlterUsetInfoUtils.setPrivacyPolicy(myRegisterBean.getPrivacyPolicy());
                    }
                    // For 1 this loads getUserAgreement and for 2 getPrivacyPolicy; any other
                    // value loads nothing, even though both addresses were cached above.
                    switch (entryType) {
                        case 1:
                            webView.loadUrl(myRegisterBean.getUserAgreement());
                            break;
                        case 2:
                            webView.loadUrl(myRegisterBean.getPrivacyPolicy());
                            break;
                    }
                }


            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged; nothing is retried, and the WebView keeps whatever it
                // showed before.
                LogUtils.i("onError-" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
