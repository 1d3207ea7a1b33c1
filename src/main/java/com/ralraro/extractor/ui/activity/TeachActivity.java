/*
 * Tutorial screen that lists tutorial entries and plays the selected one in a preview dialog. The
 * list comes from a CurseBean passed in the launching intent. If that bean is absent or empty, the
 * screen fetches the list over the network instead. initData must run before initView, because
 * initView attaches the adapter that initData creates. getDatas then chooses between the passed
 * list and the network request.
 */
package com.ralraro.extractor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.TeachAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.CurseBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.VideoPreviewDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 新手教程
 */
public class TeachActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    private TeachAdapter teachAdapter;
    /**
     * Preloaded tutorial list from the intent. It stays null when the intent carries no "bundle"
     * extra.
     */
    private CurseBean curseBean;
    private VideoPreviewDialog videoPreviewDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teach;
    }

    @Override
    protected void initData() {
        // The bean is read from a nested Bundle stored under "bundle", not from the intent extras
        // directly.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            curseBean = (CurseBean) bundle.getSerializable("data");
        }
        // Starts with an empty list so the adapter is valid before any data arrives. setNewData
        // later replaces this list.
        teachAdapter = new TeachAdapter(new ArrayList<CurseBean.DataBean>());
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
        // mActivity is the context from BaseActivity.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(teachAdapter);
        teachAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry's name value is used as the URL to play.
                showVideoDialog(teachAdapter.getData().get(position).getName());
            }
        });
    }

    @Override
    protected void getDatas() {
        // A null bean, null data or zero entries all fall back to the network request. A non-empty
        // passed list is shown without any request.
        if (curseBean == null || curseBean.getData() == null || curseBean.getData().size() == 0) {
            getBanner();
        } else {
            teachAdapter.setNewData(curseBean.getData());
        }
    }

    private void getBanner() {
        showLoadingDialog("加载中...");
        // Requests the list with argument 1. The loading dialog is hidden in onNext or onError,
        // whichever fires.
        HttpEngine.getBanner(1, new Observer<CurseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CurseBean bannerVideo) {
                hideLoadingDialog();
                // A status other than 200 leaves the current list unchanged and shows nothing to
                // the user.
                if (bannerVideo.getStatus() == 200) {
                    if (bannerVideo.getData() != null && bannerVideo.getData().size() > 0) {
                        teachAdapter.setNewData(bannerVideo.getData());
                    } else {
                        // The empty view is only set when nothing is shown yet. A 200 reply with
                        // no data never clears entries already present.
                        if (teachAdapter.getData().size() == 0) {
                            adapterEmptyView("暂无数据");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoadingDialog();
                // Only an error whose message is exactly "timeout" produces a toast. Other errors
                // just close the loading dialog.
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
     * 播放视频
     */
    private void showVideoDialog(String videoUrl) {
        // A new dialog is built for every tap. setPlayUrl is called after show.
        videoPreviewDialog = new VideoPreviewDialog(mActivity);
        videoPreviewDialog.show();
        videoPreviewDialog.setPlayUrl(videoUrl);
    }

    private void adapterEmptyView(String s) {
        // The view is inflated without a parent and handed to the adapter, which shows it while
        // its list is empty.
        View view = getLayoutInflater().inflate(R.layout.viewstub_null_data, null);
        TextView viewById = view.findViewById(R.id.tv_msg);
        viewById.setText(s);
        teachAdapter.setEmptyView(view);
    }

}
