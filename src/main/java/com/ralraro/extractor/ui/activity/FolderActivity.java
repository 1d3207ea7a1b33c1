/*
 * Shows a four-column grid of folder entries backed by a FolderAdapter. initView builds the
 * adapter over an empty list and attaches an item click listener whose body does nothing. initData
 * and getDatas load nothing, so nothing in this class fills the grid.
 */
package com.ralraro.extractor.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.FolderAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.FolderBean;

import java.util.ArrayList;

public class FolderActivity extends BaseActivity {
    @BindView(R.id.rv_floder)
    RecyclerView rvFloder;

    private FolderAdapter folderAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_floder;
    }

    @Override
    protected void initView() {

        ArrayList<FolderBean> floderList = new ArrayList<>();
        folderAdapter = new FolderAdapter(floderList);
        // Four items per row; mActivity is the context inherited from BaseActivity.
        rvFloder.setLayoutManager(new GridLayoutManager(mActivity,4));
        rvFloder.setAdapter(folderAdapter);
        folderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getDatas() {

    }

}
