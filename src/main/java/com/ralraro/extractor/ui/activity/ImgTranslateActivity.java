/*
 * Shows recognized text next to its translation and lets the user edit the source, pick source and
 * target languages, retranslate, copy the translation or export both texts. The starting text,
 * translation, access token and language codes come from the launching intent. getDatas then
 * fetches a token when none was passed, and translates when no translation was passed. Translation
 * is a two-step chain: getBaiDuToken stores the token and may call texttrans, whose observer
 * closes the loading dialog that both steps open. Non-VIP users are gated by a trial count of
 * three, and each translation response for a non-VIP user reports one use to the server and raises
 * the cached count.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.BaiDuTokenBean;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.TranLanguageBean;
import com.ralraro.extractor.mvp.model.bean.TranslateBean2;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.view.dialog.ShareTextDialog;
import com.ralraro.extractor.view.dialog.ShareWordDialog;
import com.ralraro.extractor.view.dialog.TranLanguageDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.view.dialog.WordShareDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImgTranslateActivity extends BaseActivity {

    /**
     * Language codes sent as from and to in the translation request; setTranlTxt maps them to
     * display labels. initData replaces both with the intent's values.
     */
    private String from = "auto";
    private String to = "zh";
    /**
     * Source text for the request; it is refreshed from the edit box before a manual retranslate.
     */
    private String originalText = "";
    private String translatedText = "";
    /**
     * Access token handed to texttrans; when empty, a new one is fetched and kept here for later
     * requests.
     */
    private String token;

    //源语言弹框
    private TranLanguageDialog fromLanguageDialog;
    //目标语言弹框
    private TranLanguageDialog toLanguageDialog;
    //分享弹框
    private WordShareDialog wordShare;
    //导出Txt的弹框
    private ShareTextDialog shareTextDialog;
    //导出文档格式的弹框
    private ShareWordDialog wordDialog;

    //开通vip弹框
    private WarnDialog trialDialog;

    @BindView(R.id.tc_detection)
    TextView tcDetection;
    @BindView(R.id.tv_language)
    TextView tvLanguage;
    @BindView(R.id.tv_str)
    EditText tvStr;
    @BindView(R.id.tv_strTranlsate)
    EditText tvStrTranlsate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_translate;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Binds the annotated views and the click handler; tvStr, tvStrTranlsate and the two
        // labels stay null until this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Reads the launch extras; from and to take whatever the intent holds, overwriting the
        // defaults above.
        originalText = getIntent().getStringExtra("originalText");
        translatedText = getIntent().getStringExtra("TranlsateText");
        token = getIntent().getStringExtra("data");
        from = getIntent().getStringExtra("from");
        to = getIntent().getStringExtra("TO");
    }

    @Override
    protected void initView() {
        // Empty extras leave the edit boxes untouched rather than writing blank text into them.
        if (!TextUtils.isEmpty(originalText)) {
            tvStr.setText(originalText);
        }

        if (!TextUtils.isEmpty(translatedText)) {
            tvStrTranlsate.setText(translatedText);
        }
        setTranlTxt();
    }

    @Override
    protected void getDatas() {
        /**
         * 请求翻译
         * 1，检查用户vip状态，非vip，检查试用次数，达到上限，弹出充值弹框
         * 2，判断token是否存在，不存在，获取百度token
         * 3，没有译文时请求文本翻译
         */
        LoginBean loginBean = UserManager.getInstance().getUserInfo();
        // Trial gate: a non-VIP user with imgNum 3 or more is blocked (imgNum 2 still passes). The
        // same check guards export and retranslate.
        if (loginBean.getData().getIsVip() == 0 && loginBean.getData().getImgNum() >= 3) {
            MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "台词页面：试用次数用完弹窗(悬浮窗)——开通VIP会员");
            showTrialDialog("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
        } else {
            if (TextUtils.isEmpty(token)) {
                // Passes true only when no translation came in, so when the screen already has a
                // translation only the token is fetched.
                getBaiDuToken(TextUtils.isEmpty(translatedText));
            } else {
                if (TextUtils.isEmpty(translatedText)) {
                    texttrans(token, originalText);
                }
            }
        }
    }


    /**
     * Single handler for all six clickable views, dispatching on the view ID.
     */
    @OnClick({R.id.img_back, R.id.tc_detection, R.id.tv_language, R.id.tv_export, R.id.tv_copy, R.id.tv_translate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tc_detection:
                showLanguageDialog();
                break;
            case R.id.tv_language:
                showLanguageDialog2();
                break;
            case R.id.tv_export:
                LoginBean loginBean = UserManager.getInstance().getUserInfo();
                MobclickAgent.onEvent(MyApplication.context, "picture_translation", "导出");
                if (loginBean.getData().getIsVip() == 0 && loginBean.getData().getImgNum() >= 3) {
                    MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "台词页面：试用次数用完弹窗(悬浮窗)——开通VIP会员");
                    showTrialDialog("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                } else {
                    showShare(tvStr.getText().toString(), tvStrTranlsate.getText().toString());
                }
                break;
            case R.id.tv_copy:
                // An empty translation returns early, so nothing is copied and no analytics event
                // is sent.
                if (TextUtils.isEmpty(tvStrTranlsate.getText().toString())) {
                    showToast("暂无内容复制");
                    return;
                }
                // The success toast appears only when the clipboard helper returns true.
                if (ClipboardUitls.setClipboard(tvStrTranlsate.getText().toString()))
                    showToast("复制成功");
                MobclickAgent.onEvent(MyApplication.context, "picture_translation", "复制");
                break;
            case R.id.tv_translate:
                LoginBean loginBean2 = UserManager.getInstance().getUserInfo();
                if (loginBean2.getData().getIsVip() == 0 && loginBean2.getData().getImgNum() >= 3) {
                    MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "台词页面：试用次数用完弹窗(悬浮窗)——开通VIP会员");
                    showTrialDialog("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                } else {
                    // Reads the edit box so that any edits the user made to the source are what
                    // gets translated.
                    originalText = tvStr.getText().toString();
                    if (TextUtils.isEmpty(token)) {
                        // Unlike getDatas, this always translates once the token arrives.
                        getBaiDuToken(true);
                    } else {
                        texttrans(token, originalText);
                    }
                    MobclickAgent.onEvent(MyApplication.context, "picture_translation", "重新翻译");
                }
                break;
        }
    }

    /**
     * Pairs each display label with the code the translation request uses, then sets both language
     * labels from the current from and to codes; for example, from "auto" shows 自动检测. A code with
     * no entry leaves its label as it was.
     */
    private void setTranlTxt() {
        List<TranLanguageBean> languageBeans = new ArrayList<>();
        languageBeans.add(new TranLanguageBean("自动检测", "auto"));
        languageBeans.add(new TranLanguageBean("中文", "zh"));
        languageBeans.add(new TranLanguageBean("英语", "en"));
        languageBeans.add(new TranLanguageBean("日语", "jp"));
        languageBeans.add(new TranLanguageBean("韩语", "kor"));
        languageBeans.add(new TranLanguageBean("法语", "fra"));
        languageBeans.add(new TranLanguageBean("德语", "de"));
        languageBeans.add(new TranLanguageBean("俄语", "ru"));
        languageBeans.add(new TranLanguageBean("西班牙", "spa"));
        languageBeans.add(new TranLanguageBean("荷兰语", "nl"));
        languageBeans.add(new TranLanguageBean("马来语", "may"));
        languageBeans.add(new TranLanguageBean("丹麦语", "dan"));
        languageBeans.add(new TranLanguageBean("瑞典语", "swe"));
        languageBeans.add(new TranLanguageBean("印尼语", "id"));
        languageBeans.add(new TranLanguageBean("波兰语", "pl"));
        languageBeans.add(new TranLanguageBean("希腊语", "el"));
        languageBeans.add(new TranLanguageBean("葡萄牙语", "pt"));
        languageBeans.add(new TranLanguageBean("意大利语", "it"));
        languageBeans.add(new TranLanguageBean("土耳其语", "tr"));
        languageBeans.add(new TranLanguageBean("匈牙利语", "hu"));
        languageBeans.add(new TranLanguageBean("罗马尼亚语", "rom"));

        for (TranLanguageBean bean : languageBeans) {
            if (from.equals(bean.getType()))
                tcDetection.setText(bean.getLanguage());
            if (to.equals(bean.getType()))
                tvLanguage.setText(bean.getLanguage());
        }
    }

    //分享
    private void showShare(String title, String text) {
        // The share dialog is created once and reused; the listener is replaced on every call so
        // it captures the latest title and text.
        if (wordShare == null) {
            wordShare = new WordShareDialog(this);
        }
        wordShare.show();
        wordShare.setShareListener(new WordShareDialog.OnShareListener() {
            @Override
            public void onShareSrt() {

            }

            @Override
            public void onShareWord() {
                MobclickAgent.onEvent(MyApplication.context, "picture_translation", "导出_Word格式");
                showShareWordDialog(title, text);
            }

            @Override
            public void onShareTxt() {
                MobclickAgent.onEvent(MyApplication.context, "picture_translation", "导出_Txt格式");
                showShareTextDialog(title, text);
            }

        });
    }

    //导出Txt的弹框
    private void showShareTextDialog(String business_name, String content) {
        if (shareTextDialog == null) {
            shareTextDialog = new ShareTextDialog(this);
        }
        shareTextDialog.show();
        // Fills the dialog after show(); the title is always set blank, so only the content text
        // is shown here.
        shareTextDialog.setText(content);
        shareTextDialog.setTitle("");
    }

    private void showShareWordDialog(String business_name, String content) {
        if (wordDialog == null) {
            // Holds the activity only through a WeakReference.
            wordDialog = new ShareWordDialog(new WeakReference<>(this));
        }
        wordDialog.show();
        // The source text becomes the title and the translation the body, placed into the named
        // template.
        wordDialog.setText(content);
        wordDialog.setTitle(business_name);
        wordDialog.setTemplateName("templateWord.docx");
        // The background is set only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wordDialog.setShareWordBg(R.mipmap.ic_share_text_word);
        }
    }

    /**
     * Reused warning dialog; its confirm action opens VipHighActivity with a "from" extra.
     */
    private void showTrialDialog(String content) {
        if (trialDialog == null) {
            trialDialog = new WarnDialog(mActivity);
        }
        trialDialog.setListener(() -> {
            ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "图片文字翻译");
        });
        trialDialog.show();
        // Content and button text are set after show().
        trialDialog.setTvContent(content);
        trialDialog.setTvSignin("去开通");
    }

    /**
     * Source-language picker, built with 1. A selection only changes from and its label and does
     * not retranslate, so the new code takes effect on the next translate tap.
     */
    private void showLanguageDialog() {
        if (fromLanguageDialog == null) {
            fromLanguageDialog = new TranLanguageDialog(ImgTranslateActivity.this, 1);
        }
        fromLanguageDialog.show();
        fromLanguageDialog.setSelete(from);
        fromLanguageDialog.setLanguageListener(bean -> {
            LogUtils.i("选中了：" + JSON.toJSONString(bean));
            // A null selection is ignored, keeping the previous code.
            if (bean != null) {
                from = bean.getType();
                tcDetection.setText(bean.getLanguage());
                MobclickAgent.onEvent(MyApplication.context, "picture_translation", "原语言_" + bean.getLanguage());
            }
        });
    }

    /**
     * Target-language picker, built with 2; same flow as showLanguageDialog but it writes to
     * instead of from.
     */
    private void showLanguageDialog2() {
        if (toLanguageDialog == null) {
            toLanguageDialog = new TranLanguageDialog(ImgTranslateActivity.this, 2);
        }
        toLanguageDialog.show();
        toLanguageDialog.setSelete(to);
        toLanguageDialog.setLanguageListener(bean -> {
            LogUtils.i("选中了：" + JSON.toJSONString(bean));
            if (bean != null) {
                to = bean.getType();
                tvLanguage.setText(bean.getLanguage());
                MobclickAgent.onEvent(MyApplication.context, "picture_translation", "翻译语言_" + bean.getLanguage());
            }
        });
    }

    /**
     * Fetches an access token and stores it; when isTranslate is true it chains straight into
     * texttrans with originalText.
     */
    public void getBaiDuToken(boolean isTranslate) {
        HttpEngine.getBaiDuToken("YOUR_BAIDU_API_KEY",
                "YOUR_BAIDU_SECRET_KEY",
                new Observer<BaiDuTokenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Opens the loading dialog; texttrans opens it again when the two calls
                        // are chained.
                        showLoadingDialog("翻译中...");
                    }

                    @Override
                    public void onNext(BaiDuTokenBean bean) {
                        LogUtils.i("获取百度token成功");
                        // Saved so later retranslations skip this request.
                        token = bean.getAccess_token();
                        if (isTranslate)
                            texttrans(token, originalText);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog closes and the error message is shown with
                        // a retry hint.
                        hideLoadingDialog();
                        showToast(e.getMessage() + ",请稍后再试");
                    }

                    @Override
                    public void onComplete() {
                        //不翻译时没有后续请求来关闭加载框
                        if (!isTranslate)
                            hideLoadingDialog();
                    }
                });
    }

    /**
     * Translates str between the current from and to codes: it sends a JSON body with keys from,
     * to and q, and writes every dst line into the translation box.
     */
    public void texttrans(String token, String str) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from", from);
        jsonObject.put("to", to);
        jsonObject.put("q", str);
        HttpEngine.texttrans(token, jsonObject, new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("翻译中...");
            }

            @Override
            public void onNext(Object object) {
                LogUtils.i("texttrans：" + object);
                // Round-trips the untyped response through a JSON string to map it onto
                // TranslateBean2.
                TranslateBean2 bean = JSON.parseObject(JSON.toJSONString(object), TranslateBean2.class);
                if (bean != null && bean.getResult() != null) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // Each result's dst gets a trailing newline, so results "a" and "b" become
                    // "a\nb\n".
                    for (TranslateBean2.ResultBean.TransResultBean transResult : bean.getResult().getTrans_result()) {
                        stringBuffer.append(transResult.getDst() + "\n");
                    }
                    tvStrTranlsate.setText(stringBuffer);
                } else {
                    // Without a result, the raw response is copied to the clipboard and shown in a
                    // toast.
                    ClipboardUitls.setClipboard(JSON.toJSONString(object));
                    showToast("翻译错误，请联系客服人员。" + JSON.toJSONString(object));
                }
                // For a non-VIP user a use is counted on every response, whether or not it held a
                // result. The VIP flag here comes from AlterUsetInfoUtils, not UserManager.
                if (AlterUsetInfoUtils.getIsVip() == 0)
                    TtyNumSubtract();

            }

            @Override
            public void onError(Throwable e) {
                // Closes the loading dialog on failure; no toast is shown.
                hideLoadingDialog();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }


    /**
     * Reports one trial use to the server under "editImgNum". On status 200 it raises the cached
     * imgNum by one and saves the user back, so a count of 2 becomes 3 and the trial gate then
     * blocks. Other statuses and errors are only logged.
     */
    public void TtyNumSubtract() {
        HttpEngine.editLocalVideoNum("editImgNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    LoginBean loginBean = UserManager.getInstance().getUserInfo();
                    int num = loginBean.getData().getImgNum() + 1;
                    loginBean.getData().setImgNum(num);
                    UserManager.getInstance().setUserInfo(JSON.toJSONString(loginBean));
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
