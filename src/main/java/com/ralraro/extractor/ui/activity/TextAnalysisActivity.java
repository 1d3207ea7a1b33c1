/*
 * Text extraction screen: the user pastes a share link, starts extraction, and then copies or
 * saves the extracted text. Extraction sends two requests for the same link at once, one for video
 * info and one for image sets. They share errorCount and isCallBack, so only the first successful
 * reply fills tvText, and an error toast appears only after both replies report failure. Users
 * without a token are sent to login. Non-VIP users are limited by a cached use counter, and each
 * successful extraction reports one more use to the server. Saved text is posted as a teleprompter
 * entry.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.ImagesBean;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.WatemarkBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * 文案解析
 */
public class TextAnalysisActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_clear)
    ImageView tvClear;
    @BindView(R.id.edit_content)
    TextView editContent;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    /**
     * Number of non-200 replies in the current extraction. It is reset by getVideo and shared by
     * both requests.
     */
    int errorCount;
    /**
     * Set by whichever request succeeds first, so the later reply does not overwrite the text or
     * count a second use.
     */
    private boolean isCallBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_text_analysis;
    }

    @Override
    protected void initData() {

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
    }

    @Override
    protected void getDatas() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the activity started with request code 19 returns RESULT_OK, that result is passed
        // on to this screen's caller and this screen closes.
        if (requestCode == 19 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnClick({R.id.tv_copy, R.id.tv_paste, R.id.tv_clear, R.id.tv_analysis, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_copy: {
                MobclickAgent.onEvent(MyApplication.context, "description_extraction", "复制文本");
                String text = tvText.getText().toString();
                // An empty result text is neither copied nor confirmed with a toast.
                if (!TextUtils.isEmpty(text)) {
                    ClipboardUitls.setClipboard(text);
                    showToast("复制成功");
                }
                break;
            }
            case R.id.tv_paste:
                MobclickAgent.onEvent(MyApplication.context, "description_extraction", "粘贴");
                // Empty clipboard content leaves the input unchanged and keeps the clear button as
                // it was.
                String content = ClipboardUitls.getCopy();
                if (TextUtils.isEmpty(content)) {
                    showToast("链接不能为空");
                    return;
                }
                tvClear.setVisibility(View.VISIBLE);
                editContent.setText(content);
                break;
            case R.id.tv_clear:
                // Clearing an already empty input does nothing, so the clear button stays visible.
                if (TextUtils.isEmpty(editContent.getText().toString())) {
                    return;
                }
                editContent.setText("");
                tvClear.setVisibility(View.GONE);
                break;
            case R.id.tv_analysis: {
                MobclickAgent.onEvent(MyApplication.context, "description_extraction", "开始提取");
                // With no stored token, login is opened and no extraction starts.
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
                    return;
                }
                LoginBean userInfo = UserManager.getInstance().getUserInfo();
                // Assumes a logged-in user, so getUserInfo and getData are expected to be non-null
                // here. For example, a non-VIP with tuwenNum 2 passes this check. After one
                // success the counter becomes 3, and the next tap opens the VIP dialog instead.
                if (userInfo.getData().getIsVip() == 0 && userInfo.getData().getTuwenNum() >= 3) {
                    WarnDialog warnDialog = new WarnDialog(mActivity);
                    warnDialog.setListener(new WarnDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_笔记提取");
                        }
                    });
                    warnDialog.show();
                    warnDialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                    warnDialog.setTvSignin("去开通");
                    return;
                }
                // The input is checked only after the login and limit checks, so those checks come
                // first.
                if (TextUtils.isEmpty(editContent.getText().toString())) {
                    showToast("请粘贴链接");
                    return;
                }
                getVideo();
                break;
            }
            case R.id.tv_save: {
                String text = tvText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    // The title is at most the first 10 characters. For a 14-character text it is
                    // characters 0 to 9, and a 6-character text is used whole.
                    String title = text.length() > 10 ? text.substring(0, 10) : text;
                    insertTeleprompter(title, text);
                }
                MobclickAgent.onEvent(MyApplication.context, "description_extraction", "保存");
                break;
            }
        }
    }


    private void getVideo() {
        // Both shared flags are reset before the two requests start, so results of an earlier run
        // cannot affect this one.
        errorCount = 0;
        isCallBack = false;
        String videoUrl = editContent.getText().toString();
        // 获取视频信息接口
        realDyUrl(videoUrl);
        // 图集
        imagesVideoUrl(videoUrl);
    }

    private void realDyUrl(String videoUrl) {
        // Its onSubscribe shows the loading dialog. Both requests can close it, so whichever
        // finishes first decides when it disappears.
        HttpEngine.realDyUrl2(videoUrl, new Observer<WatemarkBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.i("视频解析onSubscribe-" + videoUrl);
                showLoadingDialog("解析中...");
            }

            @Override
            public void onNext(WatemarkBean watemarkBean) {
                LogUtils.i("视频解析onNext-" + JSON.toJSONString(watemarkBean));
                // 解析成功
                if (watemarkBean.getStatus() == 200) {
                    // A reply arriving after the image request already succeeded is ignored.
                    if (isCallBack) {
                        return;
                    }
                    isCallBack = true;
                    hideLoadingDialog();
                    // An empty title leaves tvText and the hint as they were, but the success
                    // still counts as a use.
                    if (!TextUtils.isEmpty(watemarkBean.getData().getVideoTitle())) {
                        tvHint.setVisibility(View.GONE);
                        tvText.setText(watemarkBean.getData().getVideoTitle());
                    }
                    // Vip不限制次数
                    if (AlterUsetInfoUtils.getIsVip() == 0) {
                        TtyNumSubtract();
                    }
                } else {
                    // Each failing reply adds one. With two requests, the toast appears only when
                    // the second failure arrives, for example image 500 then video 500 gives count
                    // 2. An exception through onError does not add to the count.
                    errorCount++;
                    if (errorCount == 2) {
                        hideLoadingDialog();
                        showToast(watemarkBean.getMsg());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-" + e.getMessage());
                // The loading dialog closes on any error, even while the other request is still
                // running.
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void insertTeleprompter(String title, String context) {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("context", context);
        // Entries are saved with classificationId "0".
        json.put("classificationId", "0");
        HttpEngine.insertTeleprompter(json, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("保存中...");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("onNext-" + JSON.toJSONString(baseResponse));
                // Only a statusCode of 200 counts as saved. It also sets the "isCreate" preference
                // to true.
                if (baseResponse.getStatusCode() == 200) {
                    showToast("已保存至【字幕管理】频道");
                    SPUtil.put(MyApplication.context, "isCreate", true);
                } else {
                    showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                showToast(e.getMessage());
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                // On success the dialog closes in onComplete. The error path closes it in onError
                // instead.
                hideLoadingDialog();
            }
        });
    }

    /**
     * 图集
     */
    private void imagesVideoUrl(String videoUrl) {
        HttpEngine.imagesVideoUrl(videoUrl, new Observer<ImagesBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.i("视频解析onSubscribe-" + videoUrl);
            }

            @Override
            public void onNext(ImagesBean imagesBean) {
                // 解析成功
                if (imagesBean.getResCode() == 200) {
                    // Here the dialog is hidden before the isCallBack check, so a late success
                    // also closes it.
                    hideLoadingDialog();
                    if (isCallBack) {
                        return;
                    }
                    isCallBack = true;
                    // A success with no description still fills tvText with a fallback message and
                    // still counts as a use.
                    if (imagesBean.getDataList() == null || TextUtils.isEmpty(imagesBean.getDataList().getDesc())) {
                        tvHint.setVisibility(View.GONE);
                        tvText.setText("未提取到标题");
                    } else {
                        tvHint.setVisibility(View.GONE);
                        tvText.setText(imagesBean.getDataList().getDesc());
                    }
                    if (AlterUsetInfoUtils.getIsVip() == 0) {
                        TtyNumSubtract();
                    }
                } else {
                    // Same shared counter as the video request. Either reply can be the second
                    // failure whose message is shown.
                    errorCount++;
                    if (errorCount == 2) {
                        hideLoadingDialog();
                        showToast(imagesBean.getResDesc());
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-" + e.getMessage());
                // Once a result is shown, an error from this request neither closes the dialog nor
                // shows a toast.
                if (isCallBack) {
                    return;
                }
                hideLoadingDialog();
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
     * 减少试用次数
     */
    public void TtyNumSubtract() {
        // Reports one use with the "editTuwenNum" action. The local counter changes only if the
        // server answers 200.
        HttpEngine.editLocalVideoNum("editTuwenNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    LoginBean userInfo = UserManager.getInstance().getUserInfo();
                    // Adds one to the cached count and stores the whole user info back as JSON.
                    // This is the value the limit check in onViewClicked reads.
                    userInfo.getData().setTuwenNum(userInfo.getData().getTuwenNum() + 1);
                    UserManager.getInstance().setUserInfo(JSON.toJSONString(userInfo));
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
