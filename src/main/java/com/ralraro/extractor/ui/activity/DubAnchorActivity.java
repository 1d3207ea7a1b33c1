/*
 * Shows a list of dubbing voices fetched with the stored token and returns the one the user picks.
 * The adapter created in initData is the same one that initView attaches and getDatas refills, so
 * initData must run before the other two. initData also reads the current voice id, which getDatas
 * compares against each fetched voice to pick the index handed to the adapter.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.AnchorAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.AnchorBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.view.TitleView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择主播。Lists the dubbing voices from the server; the one named by the "anchor_name" extra is
 * marked in use. Tapping "使用" hands the voice back to DubActivity as "anchor_name" (the voice id)
 * and "anchor_data" with RESULT_OK.
 */
public class DubAnchorActivity extends BaseActivity {
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.rv_anchor)
    RecyclerView rvAnchor;

    private AnchorAdapter anchorAdapter;
    /**
     * The caller's current voice id. It is null when the extra is absent, and then only a voice
     * whose id is also null matches.
     */
    private String anchorName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dub_anchor;
    }

    @Override
    protected void initData() {
        anchorName = getIntent().getStringExtra("anchor_name");
        // Starts with an empty list and index -1. getDatas replaces both once the server answers.
        anchorAdapter = new AnchorAdapter(new ArrayList<AnchorBean.DataBean>(), -1);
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
        rvAnchor.setLayoutManager(new LinearLayoutManager(mActivity));
        rvAnchor.setAdapter(anchorAdapter);
        // Only the tv_use child makes a pick. The position indexes the adapter's current list, and
        // DataBean must be Serializable or Parcelable for the putExtra call to compile.
        anchorAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tv_use) {
                AnchorBean.DataBean anchor = anchorAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("anchor_name", anchor.getVoice());
                intent.putExtra("anchor_data", anchor);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void getDatas() {
        HttpEngine.getAnchorList(AlterUsetInfoUtils.getToken(), new Observer<AnchorBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(AnchorBean anchorBean) {
                LogUtils.i("主播++" + JSON.toJSONString(anchorBean));
                List<AnchorBean.DataBean> data = anchorBean.getData();
                // A null list returns without touching the adapter. The loading dialog is still
                // hidden by onComplete.
                if (data == null) {
                    return;
                }
                // Every match calls setPosition, so with duplicate voice ids the last match is
                // passed last. With no match, setPosition is never called here.
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.equals(data.get(i).getVoice(), anchorName)) {
                        anchorAdapter.setPosition(i);
                    }
                }
                // The index is set first so that it is already in place when the list is replaced.
                anchorAdapter.setNewData(data);
            }

            @Override
            public void onError(Throwable e) {
                // Error and completion both hide the dialog, because an Observer receives one or
                // the other.
                hideLoadingDialog();
                showToast("获取主播失败");
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }
}
