/*
 * Lists the spreadsheet files saved under Config.EXCEL_PATH and lets the user start a new table
 * recognition from a camera shot or a gallery pick. getDatas calls getExcelList, which scans the
 * directory on a worker thread and posts the parsed ExcelBean list back to the main thread for the
 * adapter. A picked or captured photo path goes to RecognizeFormActivity with request code 17.
 * When that returns RESULT_OK with a path, the new entry is inserted at the top of the list.
 * excelList is the adapter's own data list, so the delete handler, the result handler and the
 * loader all change what the RecyclerView shows, each followed by a notify or setNewData call.
 */
package com.ralraro.extractor.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.ExcelHistoryAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.ExcelBean;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.MusicUtils;
import com.ralraro.extractor.utils.PictureFileUtil;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.ExcelDeleteDialog;
import com.ralraro.extractor.view.dialog.ImgExtractDialog;
import com.ralraro.extractor.view.dialog.PermissionTipDialog;
import com.ralraro.extractor.view.dialog.ShareExcelDialog;
import com.ralraro.extractor.widget.CommonItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    /**
     * Backing list for excelHistoryAdapter: the adapter is built on this list and setNewData hands
     * the same list back, so removals and insertions here are what the RecyclerView shows after a
     * notify.
     */
    private List<ExcelBean> excelList = new ArrayList<>();
    ExcelHistoryAdapter excelHistoryAdapter;
    /**
     * Created on the first showSeleteDialog call and reused afterwards.
     */
    private ImgExtractDialog imgExtractDialog;
    /**
     * Built on the main thread when the activity is constructed, so Runnables posted to it from
     * the loader thread in getExcelList run on the main thread.
     */
    private Handler mHanlder = new Handler();
    /**
     * Created lazily by showPermisssTipDialog, reused for every tip, and dismissed once camera
     * permission is granted.
     */
    PermissionTipDialog permissionTipDialog;

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_form;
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

        // Colors the first five characters of the layout's tip text, so that text must be at least
        // five characters long or setSpan throws IndexOutOfBoundsException.
        String tip = tvTip.getText().toString();
        SpannableString spannableString = new SpannableString(tip);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_333333));
        spannableString.setSpan(foregroundColorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(spannableString);

        excelHistoryAdapter = new ExcelHistoryAdapter(excelList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.addItemDecoration(new CommonItemDecoration(0, UIUtils.dp2Px(12), UIUtils.dp2Px(12), UIUtils.dp2Px(5), UIUtils.dp2Px(12), UIUtils.dp2Px(7)));
        recyclerView.setAdapter(excelHistoryAdapter);
        // Binds the adapter to the list before adapterEmptyView sets the empty-state view on it.
        excelHistoryAdapter.bindToRecyclerView(recyclerView);
        adapterEmptyView("暂无相关表格文件");
        // The position is captured when the child is clicked and read again when the delete dialog
        // confirms. The file is removed from disk first, then the entry is removed from excelList.
        excelHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                int id = view.getId();
                if (id == R.id.img_operation) {
                    ExcelDeleteDialog deleteDialog = new ExcelDeleteDialog(mActivity);
                    deleteDialog.setOnClickListener(new ExcelDeleteDialog.OnClickListener() {
                        @Override
                        public void onDelete() {
                            // The path is read before the entry is removed, because remove shifts
                            // later items down one index.
                            File file = new File(excelHistoryAdapter.getData().get(position).getFilePath());
                            file.delete();
                            excelList.remove(position);
                            excelHistoryAdapter.notifyDataSetChanged();
                            MobclickAgent.onEvent(MyApplication.context, "table_identification","三个点_删除");
                        }
                    });
                    deleteDialog.show();
                } else if (id == R.id.img_share) {
                    ShareExcelDialog shareExcelDialog = new ShareExcelDialog(mActivity);
                    shareExcelDialog.show();
                    shareExcelDialog.setFilePath(excelHistoryAdapter.getData().get(position).getFilePath());
                    shareExcelDialog.setFileName(excelHistoryAdapter.getData().get(position).getFileName());
                    MobclickAgent.onEvent(MyApplication.context, "table_identification","分享按钮");
                }
            }
        });
        // Tapping a row asks the system to open the file with any app registered for
        // application/vnd.ms-excel.
        excelHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    Intent intentData = new Intent();
                    intentData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentData.setAction(Intent.ACTION_VIEW);
                    //判断当前的手机系统版本号
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        LogUtils.log("Build.VERSION.SDK_INT >= Build.VERSION_CODES.N");
                        Uri uri = FileProvider.getUriForFile(mActivity, "com.ralraro.extractor.fileprovider", new File(excelHistoryAdapter.getData().get(position).getFilePath()));
                        intentData.setDataAndType(uri, "application/vnd.ms-excel");
                    } else {
                        intentData.setDataAndType(Uri.fromFile(new File(excelHistoryAdapter.getData().get(position).getFilePath())), "application/vnd.ms-excel");
                    }
                    // Throws ActivityNotFoundException when no installed app handles the type; the
                    // catch below turns that into a toast.
                    startActivity(intentData);
                    Intent.createChooser(intentData, "请选择对应的软件打开该附件！");
                } catch (ActivityNotFoundException e) {
                    // 用户没有打开附件的本地应用
                    showToast("未找到可打开该文件的应用");
                }
                // The analytics event is sent whether or not an app was found.
                MobclickAgent.onEvent(MyApplication.context, "table_identification","识别记录点击量");
            }
        });

    }

    /**
     * Reloads the whole list from disk on each call.
     */
    @Override
    protected void getDatas() {
        getExcelList();
    }


    /**
     * Wired to tv_start by FormActivity_ViewBinding through a debouncing listener; opens the
     * source chooser dialog.
     */
    @OnClick(R.id.tv_start)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_start:
                MobclickAgent.onEvent(MyApplication.context, "table_identification","上传图片");
                showSeleteDialog();
                break;
        }
    }

    /**
     * Handles two request codes. 17 is the return from RecognizeFormActivity, and 0 is the gallery
     * picker opened in showSeleteDialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is handled. A null bean from getExcelData is ignored; otherwise
        // the bean goes to index 0 so the new file appears at the top.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            ExcelBean bean = FileUtils.getExcelData(path);
            if (bean != null) {
                excelList.add(0, bean);
                excelHistoryAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == 0 && data != null) {
            // Reads the EasyPhotos result list and uses only the first photo. A missing or empty
            // list starts nothing, and the result code is not checked here, only that data is
            // non-null.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null && resultPhotos.size() > 0) {
                Intent intent = new Intent(mActivity, RecognizeFormActivity.class);
                intent.putExtra("path", resultPhotos.get(0).path);
                startActivityForResult(intent, 17);
            }
        }
    }

    /**
     * Inflates the empty-state layout with the given message; the adapter shows it while its list
     * is empty.
     */
    private void adapterEmptyView(String msg) {
        View view = getLayoutInflater().inflate(R.layout.layout_empty_transform, null);
        TextView tv = view.findViewById(R.id.tv_msg);
        tv.setText(msg);
        excelHistoryAdapter.setEmptyView(view);
    }

    /**
     * Reads the files off the main thread, keeping only files for which getExcelData returns
     * non-null. It then refills excelList, hands it to the adapter and hides the loading dialog on
     * the main thread.
     */
    private void getExcelList() {
        showLoadingDialog("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtils.log("AUDIO_PATH");
                final List<ExcelBean> list = new ArrayList<>();
                // A null or empty directory listing yields an empty list, which still clears
                // excelList when the posted Runnable runs.
                List<File> content = FileUtils.listFilesInDir(Config.EXCEL_PATH);
                if (content != null && content.size() > 0) {
                    // Files are ordered by MusicUtils.FileComparator before parsing, so the
                    // displayed order is that comparator's order minus any files that fail to
                    // parse.
                    Collections.sort(content, new MusicUtils.FileComparator());
                    for (int i = 0; i < content.size(); i++) {
                        File file = content.get(i);
                        ExcelBean bean = FileUtils.getExcelData(file.getPath());
                        if (bean != null) {
                            list.add(bean);
                        }
                    }
                }
                // unbind in the view binding sets recyclerView to null. In that case the whole
                // posted update is skipped, including hiding the loading dialog.
                if (recyclerView != null) {
                    mHanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is cleared and refilled inside the posted Runnable so the
                            // adapter's list only ever changes on the main thread.
                            excelList.clear();
                            excelList.addAll(list);
                            excelHistoryAdapter.setNewData(excelList);
                            hideLoadingDialog();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The camera listener is set again on every show, replacing the previous one. Camera goes
     * through the permission flow, and gallery opens EasyPhotos with request code 0, which
     * onActivityResult matches.
     */
    private void showSeleteDialog() {
        if (imgExtractDialog == null) {
            imgExtractDialog = new ImgExtractDialog(FormActivity.this);
        }
        imgExtractDialog.show();
        imgExtractDialog.setCameraListener(new ImgExtractDialog.OnCameraListener() {
            @Override
            public void onCamera() {
                MobclickAgent.onEvent(MyApplication.context, "table_identification", "开始识别——拍摄");
                openPermissionCamera(RxPermissionsUtils.PERMISSIONS_CAMERA);
            }

            @Override
            public void onImg() {
                MobclickAgent.onEvent(MyApplication.context, "table_identification", "开始识别——相册选择图片");
                PictureFileUtil.openImgEasyPhotos(FormActivity.this, 0);
            }
        });
    }

    /**
     * Shows a tip dialog before requesting the given permissions. With storage and camera both
     * missing it shows the combined text, with only camera missing the camera text, and otherwise,
     * including when both are granted, the storage text.
     */
    private void openPermissionCamera(String[] s) {
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("相机权限使用说明:\n用于拍摄照片、视频等场景;\n储存权限使用说明:\n用于选择照片、视频，保存照片、视频等场景。");
        } else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("相机权限使用说明:\n用于拍摄照片、视频等场景");
        } else {
            showPermisssTipDialog("储存权限使用说明:\n用于选择照片、视频，保存照片、视频等场景");
        }
        // Each callback carries one permission's name and state. Only a granted CAMERA result
        // dismisses the tip and opens the camera, so any other granted permission does nothing
        // here.
        RxPermissionsUtils.permiss(mActivity, s, permission -> {
            LogUtils.i("权限申请requestEach--" + permission);
            if (permission.granted) {
                // `permission.name` is granted !
                if (permission.name.equals(Manifest.permission.CAMERA)) {
                    if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
                        permissionTipDialog.dismiss();
                    }
                    // The camera uses the same FileProvider authority as the file opener. The
                    // first captured photo goes to RecognizeFormActivity with request code 17, so
                    // its result returns through onActivityResult like a gallery pick.
                    EasyPhotos.createCamera(mActivity, true)
                            .setFileProviderAuthority("com.ralraro.extractor.fileprovider")
                            .start(new SelectCallback() {
                                @Override
                                public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                    if (photos != null && photos.size() > 0) {
                                        Intent intent = new Intent(mActivity, RecognizeFormActivity.class);
                                        intent.putExtra("path", photos.get(0).path);
                                        startActivityForResult(intent, 17);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                // Denied permission without ask never again
                LogUtils.log("11111");
                // Both denial branches show the same toast and call
                // RxPermissionsUtils.setPermission.
                showToast("该权限未授权，请前往设置页设置！");
                RxPermissionsUtils.setPermission();
            } else {
                // Denied permission with ask never again
                // Need to go to the settings
                LogUtils.log("2222");
                showToast("该权限未授权，请前往设置页设置！");
                RxPermissionsUtils.setPermission();
            }
        });
    }

    /**
     * Reuses one dialog instance and shows it before setting its text.
     */
    private void showPermisssTipDialog(String msg) {
        if (permissionTipDialog == null) {
            permissionTipDialog = new PermissionTipDialog(mActivity);
        }
        permissionTipDialog.show();
        permissionTipDialog.setTvTip(msg);
    }
}
