/*
 * Shows a screen with a vertical RecyclerView backed by a WordAdapter, using 12dp item spacing.
 * The title bar's left button closes the screen. initView hands the list the adapter that initData
 * creates, so initData must have run first. onCreate binds the annotated fields to the activity's
 * views.
 */
package com.ralraro.extractor.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.WordAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.widget.CommonItemDecoration;

public class FileActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.rv_txt)
    RecyclerView rvTxt;
    private WordAdapter wordAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    protected void initData() {
        // Created here and attached to rvTxt in initView; if this has not run first, the list gets
        // a null adapter.
        wordAdapter = new WordAdapter(mActivity);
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
        rvTxt.setLayoutManager(new LinearLayoutManager(this));
        // The first argument is 0 and the other five are 12dp each; what each position controls is
        // decided by CommonItemDecoration.
        rvTxt.addItemDecoration(new CommonItemDecoration(
                0,
                UIUtils.dp2Px(12),
                UIUtils.dp2Px(12),
                UIUtils.dp2Px(12),
                UIUtils.dp2Px(12),
                UIUtils.dp2Px(12)));
        rvTxt.setAdapter(wordAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields to views found in this activity.
        ButterKnife.bind(this);
    }

    @Override
    protected void getDatas() {

    }
}
