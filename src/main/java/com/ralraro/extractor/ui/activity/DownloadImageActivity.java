/*
 * Lets a user paste a gallery link, resolve it through a network call into picture URLs, save each
 * picture as a PNG one at a time, and browse saved galleries in a three-column grid. The analysis
 * button needs a token and non-empty text, then asks for storage permission. A grant runs a
 * free-use check, then the request, then a download chain: each picture's background thread posts
 * back through mHandler to record the saved path and start the next index. When the chain ends,
 * the gallery is put at the top of the grid, and for non-VIP users a server count update is
 * mirrored into the cached user info.
 */
package com.ralraro.extractor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.DownloadImageAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.ImagesBean;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.PictureBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.thread.PicturesThread;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.BitmapUtilis;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.PermissionTipDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DownloadImageActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.edit_content)
    TextView editContent;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.tv_clear)
    ImageView tvClear;
    @BindView(R.id.lay_tip)
    LinearLayout layTip;
    /**
     * Created on first need and reused for later requests; the permission callback dismisses it if
     * it is still showing.
     */
    PermissionTipDialog permissionTipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_image;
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
        // The item click handler, the local-load callback and the download chain all read, refresh
        // or add to this one adapter.
        downloadVideoAdapter = new DownloadImageAdapter(mActivity);
        recycleview.setLayoutManager(new GridLayoutManager(mActivity,3));
        ((SimpleItemAnimator) recycleview.getItemAnimator()).setSupportsChangeAnimations(false);
        recycleview.setAdapter(downloadVideoAdapter);
        downloadVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent detailIntent = new Intent(mActivity, PicturesActivity.class);
            // Sends the tapped gallery's saved file paths under the key "data_list"; the list is
            // cast to Serializable so it can go into the extra.
            detailIntent.putExtra("data_list", (Serializable) downloadVideoAdapter.getData().get(position).getImgPathList());
            startActivity(detailIntent);
        });
    }

    @Override
    protected void getDatas() {
        // Fills the grid from saved galleries when the screen's data is requested.
        getLocalVideoInfos();
    }

    DownloadImageAdapter downloadVideoAdapter;

    /**
     * One handler for three buttons, chosen by view id.
     */
    @OnClick({R.id.tv_analysis, R.id.tv_clear, R.id.tv_paste})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_analysis:
                MobclickAgent.onEvent(MyApplication.context, "no_watermark", "图集链接解析_图集解析");

                // The token is checked before the text, so a logged-out user is sent to login even
                // when the field is empty.
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
                    return;
                }else if (TextUtils.isEmpty(editContent.getText().toString())) {
                    showToast("请粘贴链接");
                    return;
                }
                // Nothing is downloaded here; work continues only from the permission result
                // callback.
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                break;
            case R.id.tv_clear:
                MobclickAgent.onEvent(MyApplication.context, "no_watermark", "图集链接解析_删除");

                // An empty field leaves the clear button's visibility as it is.
                if (TextUtils.isEmpty(editContent.getText().toString())) {
                    return;
                }
                editContent.setText("");
                tvClear.setVisibility(View.GONE);
                break;
            case R.id.tv_paste:
                MobclickAgent.onEvent(MyApplication.context, "no_watermark", "图集链接解析_粘贴");

                // Whatever text is on the clipboard is used as is; only emptiness is checked.
                String url = ClipboardUitls.getCopy();
                if (TextUtils.isEmpty(url)) {
                    showToast("链接不能为空");
                    return;
                }
                editContent.setText(url);
                tvClear.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showPermisssTipDialog(String str) {
        if (permissionTipDialog == null) {
            permissionTipDialog = new PermissionTipDialog(mActivity);
        }
        permissionTipDialog.show();
        permissionTipDialog.setTvTip(str);
    }

    private void openPermission(String[] requestPermissions) {
        // The explanation dialog appears only while storage is not granted; the request runs
        // either way, so an existing grant goes straight to the callback.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("储存权限使用说明:\n用于选择照片、视频，保存照片、视频等场景");
        }

        // Called for each requested permission. Only a grant of WRITE_EXTERNAL_STORAGE starts
        // getVideo; granted results for other names fall through the switch and do nothing.
        RxPermissionsUtils.permiss(mActivity, requestPermissions, permission -> {
            PermissionTipDialog dialog = permissionTipDialog;
            if (dialog != null && dialog.isShowing()) {
                permissionTipDialog.dismiss();
            }
            LogUtils.i("权限申请requestEach--" + permission);
            if (permission.granted) {
                // 已经获取权限

                switch (permission.name) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        // 允许存储
                        getVideo();
                        break;

                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                // 拒绝权限弹框
                showToast("该权限未授权，请前往设置页设置！");
                // Both denial branches show the same toast and call setPermission.
                RxPermissionsUtils.setPermission();
            } else {
                // 拒绝且不再询问
                showToast("该权限未授权，请前往设置页设置！");
                RxPermissionsUtils.setPermission();
            }
        });
    }

    private void getVideo() {

        // Free-use gate: a non-VIP user with imagesNum 2 goes on, but with 3 or more gets the
        // warning. A VIP user goes on at any count.
        LoginBean loginBack = UserManager.getInstance().getUserInfo();
        if (loginBack.getData().getIsVip() == 0 && loginBack.getData().getImagesNum() >= 3) {
            WarnDialog warnDialog = new WarnDialog(mActivity);
            warnDialog.setListener(new WarnDialog.OnClickListener() {
                @Override
                public void onClick() {
                    if (loginBack.getData().getIsVip() == 0) {
                        // The cached non-VIP flag sends the user to VipHighActivity, otherwise
                        // VipActivity; both get the same source label under "from".
                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_图集链接解析");
                    } else {
                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_图集链接解析");
                    }
                }
            });
            warnDialog.show();
            warnDialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
            warnDialog.setTvSignin("去开通");
        } else {
            imagesVideoUrl(editContent.getText().toString());
        }
    }


    /**
     * The loading dialog opened in onSubscribe stays up on success: saveVideoFile hands off to the
     * download chain, which hides it at the end. The other paths hide it here.
     */
    private void imagesVideoUrl(final String url) {
        HttpEngine.imagesVideoUrl(url, new Observer<ImagesBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                LogUtils.i("视频解析onSubscribe-" + url);
                showLoadingDialog("解析中...");
            }

            @Override
            public void onNext(ImagesBean imagesBean) {
                LogUtils.log("视频解析onNext-" + JSON.toJSONString(imagesBean));
                // Only resCode 200 counts as a parsed gallery; any other code is shown as a wrong
                // link.
                if (imagesBean.getResCode() == 200) {
                    saveVideoFile(imagesBean.getDataList());
                } else {
                    hideLoadingDialog();
                    showToast("请粘贴正确的图集链接!");
                }


            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.i("onError-" + throwable.getMessage());
                hideLoadingDialog();
                // Only a message exactly equal to "timeout" gets a toast; other errors just close
                // the dialog.
                if ("timeout".equals(throwable.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void saveVideoFile(PictureBean pictureBean) {
        // Unique base name built as current millis, five random characters, then "tuji"; each
        // picture later adds "_<index>.png".
        pictureBean.setFileName(System.currentTimeMillis() + StringUtils.getStringRandom(5) + "tuji");
        pictureBean.setLastModified(System.currentTimeMillis());
        // A fresh path list, so only files saved in this run are recorded.
        pictureBean.setImgPathList(new ArrayList<>());
        if (pictureBean.getPics() != null && pictureBean.getPics().size() > 0) {
            // The chain starts at whatever index the bean holds as its download position.
            downloadImage(pictureBean, pictureBean.getDownloadPosition());
        } else {
            hideLoadingDialog();
            showToast("未解析到图片");
        }

    }

    /**
     * 获取本地图集数据
     */
    public void getLocalVideoInfos() {
        PicturesThread imagesThread = new PicturesThread(mActivity);
        imagesThread.setLocalVideoInfoCompeletListener(new PicturesThread.LocalVideoInfoCompeletListener() {
            @Override
            public void onComeleted(List<PictureBean> videoInfoList) {
                // A null result leaves the grid and tip as they are.
                if (videoInfoList == null) {
                    return;
                }
                // No UI update once the activity is finishing; the list is applied on the main
                // thread because the loader calls back from its own thread.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadVideoAdapter.setNewData(videoInfoList);
                            // The tip row is shown only when at least one saved gallery exists.
                            if (videoInfoList.size() > 0) {
                                layTip.setVisibility(View.VISIBLE);
                            } else {
                                layTip.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        imagesThread.start();
    }


    /**
     * Bound to the looper of the thread that creates the activity, the main thread, so posted work
     * may touch views and the adapter.
     */
    Handler mHandler = new Handler();

    /**
     * Each picture gets its own thread because futureTarget.get() blocks until Glide has loaded
     * the bitmap. The next picture starts only after this one's result is posted back, so
     * downloads run one after another.
     */
    private void downloadImage(PictureBean data, final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FutureTarget<Bitmap> futureTarget = Glide.with(((Activity) mActivity)).asBitmap().load(data.getPics().get(position)).addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide go on with its normal
                        // result handling; they only log.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        LogUtils.log("dataSource.name();" + dataSource.name());
                        return false;
                    }
                }).submit();

                boolean saved = false;
                try {
                    Bitmap bitmap = futureTarget.get();

                    // For example, index 2 is saved as "<fileName>_2.png" under
                    // Config.PATH_VIDEOFILE; the posted block builds the same path again.
                    String pngname = Config.PATH_VIDEOFILE + File.separator + data.getFileName() + "_" + position + ".png";
                    BitmapUtilis.saveCover(mActivity, pngname, bitmap);
                    saved = true;

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log("Exception" + e.toString());
                } finally {
                    // Releases the request whether the save worked or threw.
                    Glide.with(((Activity) mActivity)).clear(futureTarget);
                }
                // Copied into a final local so the posted Runnable can read it.
                final boolean imageSaved = saved;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The path is appended only when get() and saveCover completed.
                        if (imageSaved) {
                            data.getImgPathList().add(Config.PATH_VIDEOFILE + File.separator + data.getFileName() + "_" + position + ".png");
                        }
                        // Refreshed after every picture, saved or not.
                        downloadVideoAdapter.notifyDataSetChanged();
                        // Advances by one until the last index. With 4 pictures, positions 0 to 3
                        // each run once; after 3, which equals size minus 1, the chain ends. A
                        // failed picture is skipped and the chain goes on.
                        if (data.getDownloadPosition() < data.getPics().size() - 1) {
                            data.setDownloadPosition(data.getDownloadPosition() + 1);
                            downloadImage(data, data.getDownloadPosition());
                        } else {
                            hideLoadingDialog();
                            // The gallery joins the grid only if at least one picture was saved;
                            // otherwise a single failure toast is shown.
                            if (data.getImgPathList().isEmpty()) {
                                showToast("图集保存失败");
                            } else {
                                downloadVideoAdapter.addData(0, data);
                                layTip.setVisibility(View.VISIBLE);
                                showToast("自动保存至系统相册");
                            }
                            // Sent once per finished chain, and only for non-VIP users.
                            if (AlterUsetInfoUtils.getIsVip() == 0) {
                                TtyNumSubtract();
                            }
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Sends "editImagesNum" with the user's token. When the status is 200, it adds one to the
     * cached imagesNum and stores the user info again as JSON, so getVideo's check sees the new
     * count: 2 becomes 3, which blocks the next try. Errors are only logged, and the cache is left
     * unchanged.
     */
    public void TtyNumSubtract() {
        HttpEngine.editLocalVideoNum("editImagesNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.log("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    LoginBean loginBack = UserManager.getInstance().getUserInfo();
                    loginBack.getData().setImagesNum((loginBack.getData().getImagesNum() + 1));
                    UserManager.getInstance().setUserInfo(JSON.toJSONString(loginBack));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.e("onError-" + throwable.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
