/*
 * Lets the user crop a picture whose path arrives in the intent, and then either extracts its text
 * (entry type 0) or extracts text for translation (entry type 18). initData reads the extras and
 * initView sets up the crop view and the mode; a tap on the start button crops the overlay frame,
 * checks the non-VIP trial count, saves the crop and starts the matching recognition. Type 0
 * either returns the crop path to the caller or recognizes it, saves the text as a new script and
 * opens WordEditActivity. Type 18 recognizes the crop and opens ImgTranslateActivity. The fields
 * from, to and token carry state between these steps, and trial counts rise locally only after the
 * server confirms each use.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.BaiDuTokenBean;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.TranslateBean;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.ocr.RecognizeService;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.ImageUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.PictureFileUtil;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;
import com.ralraro.extractor.view.dialog.TranLanguageDialog;
import com.ralraro.extractor.view.dialog.TrialDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OrcImgActivity extends BaseActivity {

    @BindView(R.id.lay_replace)
    TextView layReplace;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.crop_view)
    CropView cropView;

    @BindView(R.id.over_view)
    FrameOverlayView overlayView;

    @BindView(R.id.ll_translate)
    LinearLayout llTranslate;


    @BindView(R.id.tc_detection)
    TextView tcDetection; //原文语言选择

    @BindView(R.id.tv_loadout)
    TextView tvLoadout;//开始识别/翻译

    @BindView(R.id.tv_language)
    TextView tvLanguage;//译文语言选择
    /**
     * Holds the source-language picker (mode 1), while languageDialog2 holds the target-language
     * picker (mode 2); each is built on first tap and then reused.
     */
    private TranLanguageDialog languageDialog;
    private TranLanguageDialog languageDialog2;
    /**
     * Language codes that ImgTranslate sends as the from and to form fields, and that both result
     * screens receive as the from and TO extras; only the two language dialogs change them.
     */
    private String from = "auto";
    private String to = "zh";

    private String imgUrl;
    /**
     * Null until the getBaiDuToken request succeeds; recognizeText forwards whatever value it
     * holds at that moment as the data extra.
     */
    private String token;
    private int orcImgType;//0文字识别，18图片文字翻译


    /**
     * One-shot guards: isFovInit makes the file load once on the first overlay layout, and
     * isCvInit sizes the overlay frame only on the crop view's first change callback.
     */
    boolean isFovInit, isCvInit;
    private TrialDialog trialDialog;
    private boolean isFromDub;//其他pager页面跳转过来的返回参数到外接页面


    @Override
    protected int getLayoutId() {
        return R.layout.activity_orc_img;
    }

    @Override
    protected void getDatas() {

    }

    @Override
    protected void initData() {
        // Path of the picture to crop, read from the path extra; initView closes the screen when
        // it is empty.
        imgUrl = getIntent().getStringExtra("path");
        orcImgType = getIntent().getIntExtra("entryType", 0);
        // When true, type 0 returns the saved crop to the caller with result code 3 instead of
        // recognizing it here.
        isFromDub = getIntent().getBooleanExtra("from", false);
    }

    @Override
    protected void initView() {
        if (TextUtils.isEmpty(imgUrl)) {
            showToast("获取图片失败");
            finish();
            return;
        }

        //首次布局完成后再初始化裁剪视图
        overlayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!isFovInit) {
                    isFovInit = true;
                    cropView.setOnChangeListener(new CropView.OnChangeListener() {
                        @Override
                        public void onChange(float width, float height) {
                            if (!isCvInit) {
                                isCvInit = true;
                                //保持和截图框框宽度一致
                                overlayView.setFrameRect((int) width, (int) height);
                            }
                        }
                    });
                    cropView.setFilePath(imgUrl);
                }
            }
        });

        switch (orcImgType) {
            case 0://拍图识字
                llTranslate.setVisibility(View.GONE);
                layReplace.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvLoadout.setText("开始识别");
                break;
            case 18://图片文字翻译
                llTranslate.setVisibility(View.VISIBLE);
                layReplace.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvLoadout.setText("开始翻译");
                //获取百度token
                getBaiDuToken(false, "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields; they stay null until this call returns.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.lay_replace, R.id.tv_rotate, R.id.tc_detection, R.id.iv_back, R.id.tv_loadout, R.id.tv_language})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_replace://替换图片
                // Request code 0 here is what onActivityResult matches to load the chosen photo
                // into the crop view.
                PictureFileUtil.openImgEasyPhotos(this, 0);
                MobclickAgent.onEvent(MyApplication.context, "picture_translation", "替换");

                break;
            case R.id.tv_loadout://提取文字
                //识别或者翻译图片中的字
                Bitmap resultBitmap = cropView.crop(overlayView.getFrameRect());
                // The aspect ratio here is integer division, so a 1000x260 crop logs 3 rather than
                // 3.85.
                LogUtils.i("裁剪宽：" + resultBitmap.getWidth() + "   高：" + resultBitmap.getHeight() + "长宽比：" + Math.max(resultBitmap.getHeight(), resultBitmap.getWidth()) / Math.min(resultBitmap.getHeight(), resultBitmap.getWidth()));
                if (orcImgType == 0) {
                    MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "拍图识字_开始识别");
                    //判断使用次数
                    LoginBean userInfo1 = UserManager.getInstance().getUserInfo();
                    // Non-VIP users get three picture recognitions: with pictuNum at 0, 1 or 2 the
                    // flow continues, and at 3 or more the upgrade dialog is shown instead.
                    // pictuNum grows only in editLocalVideoNum after the server confirms.
                    if (userInfo1.getData().getIsVip() == 0 && userInfo1.getData().getPictuNum() >= 3) {
                        WarnDialog warnDialog = new WarnDialog(mActivity);
                        warnDialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "拍图识字_试用完后_去开通");
                                ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from",
                                        "充值成功来源_拍图识字");
                            }
                        });
                        warnDialog.show();
                        warnDialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                        warnDialog.setTvSignin("去开通");
                        return;
                    }

                    //保存截取的图片
                    String imgPath = ImageUtil.saveImageToGallery(resultBitmap);
                    if (TextUtils.isEmpty(imgPath)) {
                        showToast("保存图片失败，请重试");
                        return;
                    } else LogUtils.i(imgPath);

                    if (isFromDub) {//从配音这边过来的
                        Intent intent = new Intent();
                        intent.putExtra("path", imgPath);
                        intent.putExtra("imgPath", imgUrl);
                        // Result code 3 carries both the saved crop (path) and the original
                        // picture (imgPath) back to the calling screen, and no recognition or
                        // trial use happens on this branch.
                        setResult(3, intent);
                        finish();
                    } else {
                        // The dialog stays open until orcImg fails or the script-creation request
                        // in insertTeleprompter completes.
                        showLoadingDialog("识别中...");
                        orcImg(imgPath, imgUrl);
                    }
                } else if (orcImgType == 18) {
                    LoginBean userInfo = UserManager.getInstance().getUserInfo();
                    MobclickAgent.onEvent(MyApplication.context, "picture_translation", "开始翻译");
                    //次数限制
                    if (userInfo.getData().getIsVip() == 0 && userInfo.getData().getImgNum() >= 3) {
                        MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "图文提取");
                        WarnDialog warnDialog = new WarnDialog(mActivity);
                        warnDialog.setListener(() -> {
                            //点击开通
                            ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from",
                                    "充值成功来源_图片文字翻译");
                        });
                        warnDialog.show();
                        warnDialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                        warnDialog.setTvSignin("去开通");
                        return;
                    }

                    //当宽高比大于3时
                    String imgPath;
                    // Integer division again, so only crops whose long side is at least four times
                    // the short side are rescaled; 1000x260 gives 3 and is saved as is.
                    if (Math.max(resultBitmap.getHeight(), resultBitmap.getWidth()) / Math.min(resultBitmap.getHeight(), resultBitmap.getWidth()) > 3) {
                        //拉伸当前测图片的宽和高进行截图
                        Bitmap bitmap;
                        if (resultBitmap.getHeight() > resultBitmap.getWidth()) {
                            // Tall crops are widened to height / 2.5 at the same height. A
                            // 200x1000 crop becomes 400x1000, bringing the ratio down to 2.5.
                            bitmap = imageScale(resultBitmap, (int) (resultBitmap.getHeight() / 2.5), resultBitmap.getHeight());
                        } else {
                            // Wide crops keep their width and get height width / 2.5, so 1000x200
                            // becomes 1000x400.
                            bitmap = imageScale(resultBitmap, resultBitmap.getWidth(), (int) (resultBitmap.getWidth() / 2.5));
                        }
                        imgPath = ImageUtil.saveImageToGallery(bitmap);
                        LogUtils.i("根据给定的宽和高进行拉伸宽：" + bitmap.getWidth() + "   高：" + bitmap.getHeight());
                    } else {
                        //保存截取的图片
                        imgPath = ImageUtil.saveImageToGallery(resultBitmap);
                    }

                    if (TextUtils.isEmpty(imgPath)) {
                        showToast("保存图片失败，请重试");
                        return;
                    }

                    //进行翻译
                    recognizeText(imgPath);
                }
                break;
            case R.id.tc_detection://原文字语言切换
                showLanguageDialog();
                break;
            case R.id.tv_language://译文字语言切换
                showLanguageDialog2();
                break;
            case R.id.tv_rotate:
                cropView.rotate(90);
                MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "拍图识字_旋转");

                break;
        }
    }


    /**
     * 根据给定的宽和高进行拉伸
     *
     * @param origin    原图
     * @param newWidth  新图的宽
     * @param newHeight 新图的高
     * @return new Bitmap
     */
    public Bitmap imageScale(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        // The scale factors are target over source per axis, so 200 to 400 wide gives 2.0 and 1000
        // to 1000 high gives 1.0. The two factors may differ, which stretches the image.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        // Passing filter as true smooths the scaled pixels; the source region is the whole
        // original bitmap.
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }


    /*设置语言选择器*/
    private void showLanguageDialog() {
        if (languageDialog == null)
            languageDialog = new TranLanguageDialog(this, 1);

        languageDialog.show();

        // The listener is set again on every show, so the latest callback replaces the earlier
        // one. A null selection leaves from and the label unchanged.
        languageDialog.setLanguageListener(bean -> {
            LogUtils.i("选中了：" + JSON.toJSONString(bean));
            if (bean != null) {
                from = bean.getType();// 原文语言，可设置为auto
                tcDetection.setText(bean.getLanguage());
            }
        });
    }

    /*设置语言选择器*/
    private void showLanguageDialog2() {
        if (languageDialog2 == null)
            languageDialog2 = new TranLanguageDialog(this, 2);

        languageDialog2.show();

        // Same as the source picker, but the choice updates to and the target-language label.
        languageDialog2.setLanguageListener(bean -> {
            LogUtils.i("选中了：" + JSON.toJSONString(bean));
            if (bean != null) {
                to = bean.getType();// 译文语言
                tvLanguage.setText(bean.getLanguage());
            }
        });
    }

    private void showTrialDialog(String content) {
        // The dialog is built once, its listener is re-set on every call, and the content text is
        // applied after show.
        if (trialDialog == null) trialDialog = new TrialDialog(mActivity);
        trialDialog.setListener(() -> {
            ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from",
                    "文件列表悬浮窗");
        });
        trialDialog.show();
        trialDialog.setTvContent(content);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the photo picker opened with request code 0. Only the first selected photo is
        // used, and an empty selection does nothing.
        if (requestCode == 0 && data != null) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null && resultPhotos.size() > 0) {
                if (!TextUtils.isEmpty(resultPhotos.get(0).path)) {
                    //设置图片
                    cropView.setFilePath(resultPhotos.get(0).path);
                } else {
                    showToast("获取图片失败,请重新选择。");
                }
            }
        } else if (requestCode == 16 && resultCode == 6) {
            setResult(16);
            finish();
        }
    }


    /**
     * When isTranslate is true, the fetched token is used at once to send path to ImgTranslate;
     * otherwise the token is only stored. Both completion and error close the loading dialog.
     */
    public void getBaiDuToken(boolean isTranslate, String path) {
        HttpEngine.getBaiDuToken("YOUR_BAIDU_API_KEY",
                "YOUR_BAIDU_SECRET_KEY", new Observer<BaiDuTokenBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaiDuTokenBean baiDuTokenBean) {
                        LogUtils.i("获取百度token");
                        token = baiDuTokenBean.getAccess_token();
                        if (isTranslate) {
                            ImgTranslate(path, token);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        hideLoadingDialog();
                    }
                });
    }

    public void ImgTranslate(String srcUrl, String token) {
        // Sends the whole file as one multipart image part, next to the from and to language codes
        // and a fixed v value of 3.
        File file = new File(srcUrl);
        //构造请求参数
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        HttpEngine.ImgTranslate(token, new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", file.getName(), requestFile)
                .addFormDataPart("from", from)
                .addFormDataPart("to", to)
                .addFormDataPart("v", String.valueOf(3))
                .build(), new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("翻译中...");
            }

            @Override
            public void onNext(Object obj) {
                LogUtils.i("同撒手的：" + obj);
                // The untyped response is serialized back to JSON and parsed as TranslateBean, so
                // only fields matching that bean are read.
                TranslateBean translateBean = JSON.parseObject(JSON.toJSONString(obj), TranslateBean.class);
                // Success needs error_code to be the string 0 and a non-null data block. Even
                // then, an empty source sum is treated as a failure and nothing is opened.
                if ("0".equals(translateBean.getError_code()) && translateBean.getData() != null) {
                    String originalText = TextUtils.isEmpty(translateBean.getData().getSumSrc()) ? "" : translateBean.getData().getSumSrc();
                    String sumDst = TextUtils.isEmpty(translateBean.getData().getSumDst()) ? "" : translateBean.getData().getSumDst();
                    if (!TextUtils.isEmpty(originalText)) {
                        Intent intent = new Intent(OrcImgActivity.this, ImgTranslateActivity.class);
                        intent.putExtra("originalText", originalText);
                        intent.putExtra("TranlsateText", sumDst);
                        intent.putExtra("data", token);
                        intent.putExtra("from", from);
                        intent.putExtra("TO", to);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("翻译错误，请联系客服人员。" + JSON.toJSONString(obj));
                        hideLoadingDialog();
                    }
                } else {
                    // On a rejected response, the raw JSON is copied to the clipboard and the user
                    // is asked to check the source language.
                    ClipboardUitls.setClipboard(JSON.toJSONString(obj));
                    showToast("请选择正确的原文语言类型");
                    hideLoadingDialog();
                }

                //非VIP用户减少一次试用次数
                if (AlterUsetInfoUtils.getIsVip() == 0) TtyNumSubtract();
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();

            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /*图片文字翻译*/
    private void recognizeText(String filePath) {
        showLoadingDialog("翻译中...");
        // Runs accurate text recognition on the saved crop. The callback reports failure either as
        // an empty result or as text containing error:.
        RecognizeService.recognizeAccurateBasic(mActivity, filePath, result -> {
            hideLoadingDialog();
            if (TextUtils.isEmpty(result)) {
                showToast("未识别到图中文字");
                hideLoadingDialog();
                return;
            } else {
                if (result.contains("error:")) {
                    showToast("识别失败" + result);
                    hideLoadingDialog();
                    return;
                }

                //非VIP用户减少一次试用次数
                if (AlterUsetInfoUtils.getIsVip() == 0) TtyNumSubtract();

                LogUtils.i("图片识别结果++" + result);
                //开始翻译
                Intent intent = new Intent(OrcImgActivity.this, ImgTranslateActivity.class);
                intent.putExtra("originalText", result);
                intent.putExtra("data", token);
                intent.putExtra("from", from);
                intent.putExtra("TO", to);
                startActivity(intent);
                finish();
            }
        });
    }


    //上报图片翻译的试用次数
    public void TtyNumSubtract() {
        // Reports one image-translation use under the editImgNum type. A 200 reply increments
        // imgNum in the cached user info and saves it back as JSON; any other reply or an error
        // leaves the local count unchanged.
        HttpEngine.editLocalVideoNum("editImgNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    LoginBean userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.getData().setImgNum(userInfo.getData().getImgNum() + 1);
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

    /*拍图识字识别文字*/
    private void orcImg(String filePath, String imgPath) {
        RecognizeService.recognizeWebimage(mActivity, filePath, result -> {
            //删除保存的截图
            new File(filePath).delete();
            LogUtils.i("图片识别结果++" + result);
            if (TextUtils.isEmpty(result)) {
                showToast("未识别到图中文字");
                hideLoadingDialog();
            } else {
                if (result.contains("error:")) {
                    showToast("识别失败" + result);
                    hideLoadingDialog();
                    return;
                }
                //非VIP用户减少一次试用次数
                if (AlterUsetInfoUtils.getIsVip() == 0) editLocalVideoNum("editPictuNum");

                // Line breaks are removed before building the title. A 20-character result becomes
                // a title of its first 13 characters plus "...", while 13 characters or fewer are
                // used as is.
                String content = result.replaceAll("\n", "");
                String title = TextUtils.isEmpty(content) ? "" : content.length() > 13 ? content.substring(0, 13) + "..." : content;
                insertTeleprompter(title, content, imgPath);
            }
        });
    }

    //上报拍图识字的试用次数
    public void editLocalVideoNum(String type) {
        // Whatever type string is sent, a 200 reply increments pictuNum locally, so this method
        // only keeps the picture-recognition count in step.
        HttpEngine.editLocalVideoNum(type, AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    LoginBean userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.getData().setPictuNum(userInfo.getData().getPictuNum() + 1);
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

    //创建台词
    public void insertTeleprompter(String title, String content, String imgPath) {
        // The request body uses the keys title, context and classificationId, with
        // classificationId fixed at the string 0.
        JSONObject params = new JSONObject();
        params.put("title", title);
        params.put("context", content);
        params.put("classificationId", "0");
        HttpEngine.insertTeleprompter(params, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("创建台词中...");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("onNext-" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    showToast("字幕提取成功");
                    // Marks that a script has been created, even if parsing the returned data
                    // fails below.
                    SPUtil.put(MyApplication.context, "isCreate", true);

                    WordListBean.DataBean bean = JSON.parseObject(JSON.toJSONString(baseResponse.getData()), WordListBean.DataBean.class);
                    if (bean == null) {
                        showToast(baseResponse.getMessage());
                        return;
                    }
                    if (!TextUtils.isEmpty(imgPath) && baseResponse.getData() != null) {
                        // Links the new script id to the source picture, stored under img_orc_path
                        // followed by the id.
                        SPUtil.put(MyApplication.context, "img_orc_path" + bean.getId(), imgPath);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle", bean);
                    Intent mIntent = new Intent(mActivity, WordEditActivity.class);
                    mIntent.putExtra("content", bean.getContext());
                    mIntent.putExtra("title", bean.getTitle());
                    mIntent.putExtra("id", bean.getId());
                    mIntent.putExtra("from", true);
                    mIntent.putExtra("intent_data", bundle);
                    // Request code 16 lets onActivityResult close this screen when the editor
                    // returns result code 6.
                    startActivityForResult(mIntent, 16);
                } else
                    showToast(baseResponse.getMessage());

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                showToast(e.getMessage());
                // The raw message is shown first, and a timeout message shows an extra toast.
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
}
