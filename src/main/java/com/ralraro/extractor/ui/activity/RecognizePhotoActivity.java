/*
 * Shows a horizontally paged list of image paths taken from the launching intent, lets the user
 * rotate, crop, add (up to 10 in all) and delete pages, then runs text recognition on every image
 * in order. recognizeText works through photoList from first to last, using photoCount as a
 * countdown, and joins the recognized text. When the batch ends it posts the text through
 * insertTeleprompter and, for non-VIP users, calls TtyNumSubtract once. A successful post stores
 * the processed paths under the new item's id and opens WordEditActivity; result code 6 from that
 * screen closes this one too. selectPosition, kept current by the pager callback, is the index
 * every per-page action uses.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.Glide4Engine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.RecognizePhotoAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.ocr.RecognizeService;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.view.CropView;
import com.ralraro.extractor.view.FrameOverlayView;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.widget.PagerLayoutManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecognizePhotoActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;

    @BindView(R.id.crop_view)
    CropView cropView;

    @BindView(R.id.over_view)
    FrameOverlayView overlayView;

    @BindView(R.id.tv_count)
    TextView tvCount;

    @BindView(R.id.recycleview)
    RecyclerView recyclerView;

    /**
     * Image paths in page order; the adapter shows this list, and add, delete and crop change it
     * before notifying the adapter.
     */
    List<String> photoList;

    /**
     * Set on the overlay's first layout so the crop listener is registered and the first image is
     * loaded only once.
     */
    boolean isFovInit;

    /**
     * Set on the crop view's first size report so the overlay frame is sized only once.
     */
    boolean isCvInit;
    RecognizePhotoAdapter recognizePhotoAdapter;

    PagerLayoutManager mPagerLayoutManager;

    /**
     * Index of the visible page; onPageSelected updates it and delete resets it to 0 when it falls
     * past the end.
     */
    int selectPosition;

    /**
     * Recognized text joined across the current batch; cleared before each run.
     */
    String imgText = "";
    String imgUrl;

    /**
     * During recognition this is the number of images still to process; the current index is the
     * list size minus this value. Outside a run it is set to the list size.
     */
    int photoCount;

    /**
     * Paths processed in the current run, saved with the created item's id after a successful
     * post.
     */
    List<String> imgUrlList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selectphoto;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The launching intent must carry a serializable list of strings under "path"; without it
        // the size call on the next line throws.
        photoList = (List<String>) intent.getSerializableExtra("path");
        photoCount = photoList.size();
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

        // Deferred to the first layout pass so the overlay has its size before the crop view
        // reports its own. This step reads photoList.get(0), so the list must not be empty when
        // the screen opens.
        overlayView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                if (!isFovInit) {
                    isFovInit = true;
                    cropView.setOnChangeListener(new CropView.OnChangeListener() {
                        @Override
                        public void onChange(float width, float height) {
                            if (!isCvInit) {
                                isCvInit = true;
                                overlayView.setFrameRect((int) width, (int) height);
                            }
                        }
                    });
                    cropView.setFilePath(photoList.get(0));
                }
            }
        });

        // The counter is 1-based: with 4 images it starts as "(1/4)".
        tvCount.setText("(1/" + photoList.size() + ")");

        mPagerLayoutManager = new PagerLayoutManager(this);
        mPagerLayoutManager.setOnPageChangedListener(new PagerLayoutManager.OnPageChangedListener() {
            @Override
            public void onPageSelected(int position, boolean isSmooth) {
                selectPosition = position;
                tvCount.setText("(" + (position + 1) + "/" + photoList.size() + ")");
            }

            @Override
            public void onPageInitComplete() {

            }

            @Override
            public void onPageRelease(int position, boolean isNext) {

            }
        });
        mPagerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(mPagerLayoutManager);
        recognizePhotoAdapter = new RecognizePhotoAdapter();
        recyclerView.setAdapter(recognizePhotoAdapter);
        recognizePhotoAdapter.setNewData(photoList);

    }

    @Override
    protected void getDatas() {

    }

    /**
     * Every branch except add returns early when the list is empty.
     */
    @OnClick({R.id.tv_rotate, R.id.tv_add, R.id.tv_delete, R.id.tv_start, R.id.tv_crop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_rotate:
                if (photoList.size() == 0) {
                    return;
                }
                //获取对应位置的view
                View view1 = mPagerLayoutManager.findViewByPosition(selectPosition);
                // This local shadows the cropView field, so the rotation applies to the crop view
                // inside the visible page.
                CropView cropView = view1.findViewById(R.id.crop_view);
                cropView.rotate(90);
                MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "相册图片识别_旋转");
                break;
            case R.id.tv_crop:
                if (photoList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(mActivity, ImageCropActivity.class);
                intent.putExtra("path", photoList.get(selectPosition));
                // Request 1001 is handled in onActivityResult, which swaps the cropped path in at
                // selectPosition.
                startActivityForResult(intent, 1001);
                MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "相册图片识别_裁剪");
                break;
            case R.id.tv_add:
                // The list is capped at 10, and the album is asked for only the remaining room:
                // with 7 images the user can pick at most 3.
                if (photoList.size() >= 10) {
                    showToast("已达到最大数量");
                    return;
                }
                MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "相册图片识别_添加");
                EasyPhotos.createAlbum(mActivity, false, true, 10 - photoList.size(), Glide4Engine.getInstance())
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                if (photos != null && photos.size() > 0) {
                                    for (Photo photo : photos) {
                                        photoList.add(photo.path);
                                        // Recomputed on each pass; after the loop it equals the
                                        // new list size.
                                        photoCount = photoList.size();
                                    }
                                    recognizePhotoAdapter.notifyDataSetChanged();
                                    // The current page stays the same; only the total changes.
                                    tvCount.setText("(" + (selectPosition + 1) + "/" + photoList.size() + ")");
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.tv_delete:
                if (photoList.size() == 0) {
                    return;
                }
                MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "相册图片识别_删除");
                // Example: with 3 images and index 2 removed, the size drops to 2, selectPosition
                // 2 is not below 2, so it resets to 0 and the pager returns to the first page.
                // Removing the only image shows "0/0".
                photoList.remove(selectPosition);
                photoCount = photoList.size();
                recognizePhotoAdapter.notifyDataSetChanged();
                if (selectPosition >= photoList.size()) {
                    selectPosition = 0;
                }
                mPagerLayoutManager.scrollToPosition(selectPosition);
                if (photoList.size() > 0) {
                    tvCount.setText("(" + (selectPosition + 1) + "/" + photoList.size() + ")");
                } else {
                    tvCount.setText("0/0");
                }
                break;
            case R.id.tv_start:
                if (photoList.size() == 0) {
                    return;
                }
                MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "相册图片识别_开始识别");
                imgUrl = photoList.get(0);
                LoginBean loginBean = UserManager.getInstance().getUserInfo();
                // Non-VIP users who have used 3 or more album trials get the upgrade dialog and no
                // recognition. The album count grows through TtyNumSubtract after each finished
                // batch.
                if (loginBean.getData().getIsVip() == 0 && loginBean.getData().getAlbumNum() >= 3) {
                    WarnDialog warnDialog = new WarnDialog(mActivity);
                    warnDialog.setListener(new WarnDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "相册图片识别_试用完后_去开通");
                            ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_相册图片识别");
                        }
                    });
                    warnDialog.show();
                    warnDialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                    warnDialog.setTvSignin("去开通");
                    return;
                }

                // size stays fixed for the whole run so the progress text keeps its total while
                // photoCount counts down.
                size = photoList.size();
                imgUrlList = new ArrayList<>();
                imgText = "";
                showLoadingDialog("(1/" + photoList.size() + ")", "识别中...");
                photoCount = photoList.size();
                // Starts the chain; each later image is requested from the previous image's
                // callback.
                recognizeText();
                break;
        }

    }

    int size;

    /**
     * Recognizes the image at index list size minus photoCount: with 3 images, photoCount 3, 2 and
     * 1 give indexes 0, 1 and 2. Each call starts the next only from its result callback, so
     * requests run one at a time. The index math relies on photoList keeping its size for the
     * whole run.
     */
    private void recognizeText() {
        LogUtils.log("图片识别结果++");
        RecognizeService.recognizeAccurateBasic(mActivity, photoList.get(photoList.size() - photoCount), new RecognizeService.ServiceListener() {
            @Override
            public void onResult(String result) {
                LogUtils.i("图片识别结果++" + result);
                // Empty or "error:" results add no text, but the path is still recorded and the
                // countdown still advances, so one failed image does not stop the batch.
                if (!TextUtils.isEmpty(result) && !result.contains("error:")) {
                    imgText += result;
                }
                imgUrlList.add(photoList.get(photoList.size() - photoCount));
                photoCount--;
                if (photoCount == 0) {
                    LogUtils.log("imgText:" + imgText);
                    String title = imgText;
                    // The title is the first 13 characters plus "...", e.g. a 20-character text
                    // becomes 13 characters and the ellipsis. If every image gave no text, the
                    // post goes out with an empty title and content.
                    if (!TextUtils.isEmpty(imgText) && imgText.length() > 13) {
                        title = imgText.substring(0, 13) + "...";
                    }
                    insertTeleprompter(title, imgText);
                    // Counted once per batch, not once per image.
                    if (AlterUsetInfoUtils.getIsVip() == 0) {
                        TtyNumSubtract();
                    }
                } else {
                    // Progress example: size 3 with photoCount 2 shows "(2/3)".
                    setLoadingDialogText("(" + (size - photoCount + 1) + "/" + size + ")", "识别中...");
                    recognizeText();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop replaces the path at the same index, and only that page is refreshed.
        if (requestCode == 1001 & resultCode == RESULT_OK) {
            photoList.remove(selectPosition);
            photoList.add(selectPosition, data.getStringExtra("path"));
            photoCount = photoList.size();
            recognizePhotoAdapter.notifyItemChanged(selectPosition);
        } else if (requestCode == 16 && resultCode == 6) {
            //退出
            setResult(16);
            // Result code 6 from the editor (request 16) closes this screen as well and passes 16
            // back to its own caller.
            finish();
        }
    }

    //图片识别

    private void orcImg(String path) {
        // Recognizes a single image and deletes its file once any result arrives. Empty or error
        // results end with a toast and the loading dialog hidden. Otherwise non-VIP users report
        // an image trial, and the text is posted with line breaks removed and a 13-character
        // title.
        RecognizeService.recognizeAccurateBasic(mActivity, path, new RecognizeService.ServiceListener() {
            @Override
            public void onResult(String result) {
                new File(path).delete();
                LogUtils.i("图片识别结果++" + result);
                if (TextUtils.isEmpty(result)) {
                    showToast("未识别到图中文字");
                    hideLoadingDialog();
                    return;
                }
                if (result.contains("error:")) {
                    showToast("识别失败" + result);
                    hideLoadingDialog();
                    return;
                }
                //获取识别次数减一
                if (AlterUsetInfoUtils.getIsVip() == 0) {
                    editLocalVideoNum("editImageNum");
                }

                String imgText = result.replaceAll("\n", "");
                if (!TextUtils.isEmpty(imgText) && imgText.length() > 13) {
                    imgText = imgText.substring(0, 13) + "...";
                }
                insertTeleprompter(imgText, result.replaceAll("\n", ""));
            }
        });
    }

    /**
     * Reports a used trial of the given type with the user's token. Only a 200 status raises the
     * locally stored image count by one; errors are only logged.
     */
    public void editLocalVideoNum(String type) {
        HttpEngine.editLocalVideoNum(type, AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    AlterUsetInfoUtils.setImageNum(AlterUsetInfoUtils.getImageNum() + 1);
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

    //添加文本到列表

    public void insertTeleprompter(String title, String content) {
        JSONObject params = new JSONObject();
        params.put("title", title);
        // The body is sent under the key "context", with the classification fixed at "0".
        params.put("context", content);
        params.put("classificationId", "0");
        HttpEngine.insertTeleprompter(params, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The loading dialog opened here is closed in onComplete or onError.
                showLoadingDialog("创建台词中...");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("onNext-" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    showToast("字幕提取成功");
                    SPUtil.put(MyApplication.context, "isCreate", true);
                    // The response data is serialized again and parsed into a DataBean to read its
                    // id, title and text.
                    WordListBean.DataBean data = JSON.parseObject(JSON.toJSONString(baseResponse.getData()), WordListBean.DataBean.class);
                    // The path list is stored under "img_orc_path" plus the new id, and only when
                    // it holds at least one path.
                    if (imgUrlList.size() > 0 && baseResponse.getData() != null) {
                        SPUtil.put(MyApplication.context, "img_orc_path" + data.getId(), JSON.toJSONString(imgUrlList));
                    }
                    //创建成功，跳转到编辑页
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle", data);
                    Intent intent = new Intent(mActivity, WordEditActivity.class);
                    intent.putExtra("content", data.getContext());
                    intent.putExtra("title", data.getTitle());
                    intent.putExtra("id", data.getId());
                    intent.putExtra("from", true);
                    intent.putExtra("intent_data", bundle);
                    // Request 16 lets onActivityResult close this screen when the editor returns
                    // code 6.
                    startActivityForResult(intent, 16);
                } else {
                    showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                showToast(e.getMessage());
                // A "timeout" message gets a second, clearer toast after the raw message.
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
     * Reports a used album trial. On a 200 status it adds one to albumNum in the cached user info
     * and saves it back as JSON, which the start button's trial check reads next time. Errors are
     * only logged.
     */
    public void TtyNumSubtract() {
        HttpEngine.editLocalVideoNum("editAlbumNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                //获取试用次数减一
                LogUtils.e("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    LoginBean loginBean = UserManager.getInstance().getUserInfo();
                    loginBean.getData().setAlbumNum(loginBean.getData().getAlbumNum() + 1);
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
