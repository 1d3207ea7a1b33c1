/*
 * Lets the user file a report with required text and contact fields and at most one optional
 * photo, then submits it through HttpEngine.report. Tapping the image area goes through a storage
 * permission request. Once permission is granted, it opens a photo picker with request code 0.
 * onActivityResult then stores the chosen path in imgPath and shows a thumbnail. On submit,
 * content is checked before contact, and imgPath is sent even if it is still null. The loading
 * dialog and the activity's closing are driven by the request's Observer callbacks.
 */
package com.ralraro.extractor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tbruyelle.rxpermissions2.Permission;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.PictureFileUtil;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.PermissionTipDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 举报
 *
 */
public class ReportActivity extends BaseActivity {
    /**
     * These view fields are package-private so that ReportActivity_ViewBinding can assign them in
     * its constructor and null them in unbind.
     */
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.et_contact)
    EditText etContact;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.title_view)
    TitleView titleView;
    /**
     * This dialog is created lazily on the first storage request and reused after that; the
     * permission callback dismisses it.
     */
    PermissionTipDialog permissionTipDialog;
    /**
     * Holds the path of the last photo picked; a new pick overwrites it, and it stays null if
     * nothing was ever picked.
     */
    String imgPath;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView() {
        // The left action closes the screen; the right action does nothing.
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recounts the whole text on each change, so 12 characters show "12/300" and an
            // emptied field shows "0/300"; the watcher only shows the count and never trims the
            // text.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString().toString())){
                    tvNum.setText(editable.toString().length()+"/300");
                }else {
                    tvNum.setText("0/300");
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getDatas() {

    }

    /**
     * Both ids reach this method through the debounced listeners set up in
     * ReportActivity_ViewBinding.
     */
    @OnClick({R.id.lay_img, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_img:
                // Returns at once; the picker opens later, from the permission callback.
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                break;
            case R.id.tv_submit:
                String content=etContent.getText().toString();
                String contact=etContact.getText().toString();

                // Only the first missing field gets a toast, because each check returns before the
                // next one runs.
                if (TextUtils.isEmpty(content)){
                    showToast("请输入投诉内容");
                    return;
                }
                if (TextUtils.isEmpty(contact)){
                    showToast("请输入联系方式");
                    return;
                }
                // imgPath is null here when no photo was chosen.
                submit(content,imgPath,contact);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 0 matches the request code passed to PictureFileUtil.openImgEasyPhotos; other
        // request codes are ignored.
        switch (requestCode) {
            case 0:
                //选择照片
                ArrayList<Photo> resultPhotos = data != null ? data.getParcelableArrayListExtra("keyOfEasyPhotosResult") : null;
                // Only the first returned photo is used; a null intent or an empty list leaves
                // imgPath and the thumbnail unchanged.
                if (resultPhotos != null && resultPhotos.size() > 0) {
                    imgPath = resultPhotos.get(0).path;
                    ImageLoader.getInstance().loadCenterCrop(mActivity,resultPhotos.get(0).path,ivImg);
                }
                break;
        }
    }
    //弹出权限提示
    private void showPermisssTipDialog(String str) {
        // A single dialog instance is kept so that repeated taps reuse it instead of stacking new
        // dialogs.
        if (permissionTipDialog == null) {
            permissionTipDialog = new PermissionTipDialog(mActivity);
        }
        permissionTipDialog.show();
        permissionTipDialog.setTvTip(str);
    }
    private void openPermission(String[] permissions) {
        // The explanation is shown only while write storage is not yet granted, so it sits on
        // screen next to the system request.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("储存权限使用说明:\n用于选择照片、视频，保存照片、视频等场景");
        }
        // The callback runs once per requested permission, with that permission's result.
        RxPermissionsUtils.permiss(mActivity, permissions, new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                // Any result, granted or not, closes the explanation dialog.
                if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
                    permissionTipDialog.dismiss();
                }
                LogUtils.i("权限申请requestEach--" + permission);
                // Only a granted WRITE_EXTERNAL_STORAGE opens the picker; other granted names fall
                // through the switch and do nothing.
                if (permission.granted) {
                    // 用户已经同意该权限
                    switch (permission.name) {
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            PictureFileUtil.openImgEasyPhotos(mActivity, 0);
                            break;
                    }
                } else if (!permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    showToast("该权限未授权，请前往设置页设置！");
                    // This branch runs only for a denial that can no longer be asked again; a
                    // denial that can still be asked again does nothing.
                    RxPermissionsUtils.setPermission();
                }
            }
        });
    }
    private void submit(String content,String img,String contact){
        // onSubscribe shows the loading dialog, and onComplete and onError hide it; onError logs
        // the exception and shows a retry toast while the screen stays open.
        HttpEngine.report(content, img, contact, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("提交中");
            }

            @Override
            public void onNext(BaseResponse s) {
                // Any emitted response counts as success, since its body is never inspected, and
                // the activity closes right away.
                showToast("提交成功，我们将尽快处理");
                finish();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();
                LogUtils.i("举报提交失败--" + e);
                showToast("提交失败，请稍后重试");
            }
        });
    }
}
