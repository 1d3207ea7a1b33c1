/*
 * Lets the user crop and rotate a picked image, sends the cropped part to handwriting recognition,
 * and saves the recognized text on the server as a new script before opening it in
 * WordEditActivity. The image path arrives as the "path" extra in initData and is reused later to
 * record the source image against the created item. A start click passes through a trial gate,
 * crops and saves a temporary image, then calls recognizeText. A non-empty result leads to
 * insertTeleprompter and, for non-VIP users, TtyNumSubtract; the loading dialog opened at start
 * stays up until the upload finishes or fails.
 */
package com.ralraro.extractor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.ocr.RecognizeService;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ImageUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecognizeHandwriteActivity extends BaseActivity {

    @BindView(R.id.crop_view)
    CropView cropView;

    @BindView(R.id.over_view)
    FrameOverlayView overlayView;

    @BindView(R.id.title_view)
    TitleView titleView;

    /**
     * isCvInit and isFovInit make the one-time sizing in initView run only once, even though
     * layout and crop-change callbacks can fire many times.
     */
    boolean isCvInit;
    boolean isFovInit;

    private String imgUrl;

    @Override
    protected void initData() {
        imgUrl = getIntent().getStringExtra("path");
    }

    @Override
    protected void getDatas() {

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

        // Without a path nothing can be loaded, so the activity closes before registering the
        // layout listener.
        if (TextUtils.isEmpty(imgUrl)) {
            showToast("获取图片失败");
            finish();
            return;
        }

        // Size the crop frame once, after the overlay has been laid out and the image has loaded
        overlayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener(){
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The file is loaded only after the overlay's first layout, when its size is
                // known.
                if (!isFovInit) {
                    isFovInit = true;
                    // The listener is set before setFilePath so the first size report from the
                    // loaded image is caught; only that first report sizes the overlay frame, and
                    // later onChange calls are ignored.
                    cropView.setOnChangeListener(new CropView.OnChangeListener() {
                        @Override
                        public void onChange(float width, float height) {
                            if (!isCvInit) {
                                isCvInit = true;
                                overlayView.setFrameRect((int) width, (int) height);
                            }
                        }
                    });
                    cropView.setFilePath(imgUrl);
                }
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recognize_handwrite;
    }

    @OnClick({R.id.tv_rotate, R.id.tv_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each tap turns the image by 90 degrees, so four taps bring it back to its first
            // orientation.
            case R.id.tv_rotate:
                cropView.rotate(90);
                MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "手写文字识别_旋转");
                break;
            case R.id.tv_start:
                MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "手写文字识别_开始识别");

                LoginBean userInfo = UserManager.getInstance().getUserInfo();
                // Non-VIP users get three recognitions: writeNum 0, 1 and 2 pass, while 3 or more
                // opens the dialog and stops here. VIP users are never blocked, whatever the
                // count.
                if (userInfo.getData().getIsVip() == 0 && userInfo.getData().getWriteNum() >= 3) {
                    WarnDialog dialog = new WarnDialog(mActivity);
                    dialog.setListener(new WarnDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "手写文字识别_试用完后_去开通");
                            ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_手写文字识别");
                        }
                    });
                    // The text setters are called after show(), so the dialog's views exist when
                    // they are filled.
                    dialog.show();
                    dialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                    dialog.setTvSignin("去开通");

                    return;
                }

                showLoadingDialog("识别中...");
                // Only the part inside the overlay's frame is cut from the image.
                Bitmap bitmap = cropView.crop(overlayView.getFrameRect());

                // The crop is written to a file because the recognition service takes a path; an
                // empty path means saving failed, so the dialog is closed here because no later
                // callback will close it.
                String path = ImageUtil.saveImageToGallery(bitmap);
                if (TextUtils.isEmpty(path)) {
                    hideLoadingDialog();
                    showToast("保存图片失败，请重试");
                    return;
                }
                recognizeText(path);
                break;
        }
    }

    private void recognizeText(String path) {
        RecognizeService.recognizeHandwriting(mActivity, path, new RecognizeService.ServiceListener() {
            @Override
            public void onResult(String result) {
                // The saved crop is deleted as soon as any result arrives, whether text was found
                // or not.
                new File(path).delete();
                LogUtils.log("图片识别结果:" + result);
                if (!TextUtils.isEmpty(result)) {
                    String title;
                    // Long results are shortened for the title: a 20-character result gives its
                    // first 13 characters plus "...", 16 in all, while a 13-character result stays
                    // whole. The full text is still sent as the content.
                    if (!TextUtils.isEmpty(result) && result.length() > 13) {
                        title = result.substring(0, 13) + "...";
                    } else {
                        title = result;
                    }
                    insertTeleprompter(title, result);

                    // VIP status is read here from AlterUsetInfoUtils, while the gate in
                    // onViewClicked reads it from UserManager.
                    if(AlterUsetInfoUtils.getIsVip() == 0){
                        TtyNumSubtract();
                    }

                } else {
                    hideLoadingDialog();
                    showToast("未识别到文字，请重试");
                }
            }
        });
    }


    // 创建台词。
    public void insertTeleprompter(String title, String context) {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("title", title);
        jsonObject.put("context", context);
        // The new item is filed under classification "0".
        jsonObject.put("classificationId", "0");

        HttpEngine.insertTeleprompter(jsonObject, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Shows the loading dialog again with upload text; onComplete or onError closes
                // it.
                showLoadingDialog("创建台词中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext" + "-" + JSON.toJSONString(response));
                // Only status 200 counts as success; any other code shows the server's message and
                // stays on this screen.
                if (response.getStatusCode() == 200) {
                    showToast("字幕提取成功");

                    SPUtil.put( MyApplication.context,"isCreate", true);
                    // The untyped data is written to JSON and read back as a DataBean to get a
                    // typed object; a null bean returns without opening the editor.
                    WordListBean.DataBean bean = JSON.parseObject(JSON.toJSONString(response.getData()), WordListBean.DataBean.class);
                    if (bean == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(imgUrl) && response.getData() != null) {
                        List<String> imgUrls = new ArrayList<>();
                        imgUrls.add(imgUrl);
                        // Stores the source image path as a one-item JSON array under
                        // "img_orc_path" plus the new item's id, so it can be found by that id
                        // later.
                        SPUtil.put(MyApplication.context, "img_orc_path" + bean.getId(), JSON.toJSONString(imgUrls));
                    }


                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle", bean);
                    Intent intent = new Intent( mActivity, WordEditActivity.class);
                    intent.putExtra("content", bean.getContext());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("from", true);
                    intent.putExtra("intent_data" , bundle);
                    startActivityForResult(intent , 1);
                    // RESULT_OK is set before finish so the screen that opened this one sees a
                    // success.
                    setResult(Activity.RESULT_OK );
                    finish();
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError" + "-" + e.getMessage());
                hideLoadingDialog();
                showToast(e.getMessage());
                // A "timeout" message gives a second toast after the raw error toast.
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
     * After the server accepts the "editWriteNum" call with status 200, the cached writeNum is
     * raised by one and saved back, so the gate in onViewClicked sees the new count without
     * logging in again. Errors are only logged, and the local count is left as it was.
     */
    public void TtyNumSubtract() {
        HttpEngine.editLocalVideoNum("editWriteNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    LoginBean userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.getData().setWriteNum(userInfo.getData().getWriteNum()+1);
                    UserManager.getInstance().setUserInfo(JSON.toJSONString(userInfo));
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError" + "-" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
