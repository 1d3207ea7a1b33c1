/*
 * Shows the current user's writings in a paged RecyclerView, ten rows per request, fetched through
 * HttpEngine.getTurbo. pages holds the next page to ask for and drives whether a response replaces
 * the list or is appended to it. The adapter's load-more callback, the footer retry and the
 * empty-view refresh button all call getList with that shared state. Opening a row starts
 * WritingDetailActivity with request code 1001, and a RESULT_OK return reloads from page 1.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.MyWritingAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.MyWritingBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.WordLoadMoreView;
import com.ralraro.extractor.widget.CommonItemDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：MyWritingActivity
 */
public class MyWritingActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.status_bar)
    View statusBar;

    MyWritingAdapter myWritingAdapter;
    List<MyWritingBean.DataBean.RowBean> dataBeanList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; it is incremented after every non-empty page.
     */
    private int pages = 1;
    private WordLoadMoreView orderLoadMoreView;
    /**
     * Holds only the latest subscription, which onDestroy disposes.
     */
    private Disposable disposable;

    public static void open(Context context) {
        Intent intent = new Intent(context, MyWritingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_writing;
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void initView() {
        myWritingAdapter = new MyWritingAdapter(mActivity, dataBeanList);
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerview.addItemDecoration(new CommonItemDecoration(0, UIUtils.dp2Px(12), UIUtils.dp2Px(12), 0, UIUtils.dp2Px(12), 0));
        recyclerview.setAdapter(myWritingAdapter);
        myWritingAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(mActivity, WritingDetailActivity.class);
            // The row bean travels to the detail screen as the "data" extra.
            intent.putExtra("data", (Serializable) myWritingAdapter.getData().get(position));
            startActivityForResult(intent, 1001);
        });
        myWritingAdapter.setOnLoadMoreListener(() -> getList(), recyclerview);
        orderLoadMoreView = new WordLoadMoreView();
        // The footer retry fetches only when ClickUtil.isClick() allows it.
        orderLoadMoreView.setListenerOnClickListener(() -> {
            if (ClickUtil.isClick()) {
                getList();
            }
        });
        myWritingAdapter.setLoadMoreView(orderLoadMoreView);
    }

    @Override
    protected void getDatas() {
        getList();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Resetting both fields makes the next page-1 response replace the list instead of
            // being skipped.
            pages = 1;
            first = false;
            getList();
        }
    }

    /**
     * Set once page-1 data is shown; later page-1 responses are skipped while it is true, though
     * pages still advances. Trace: the first load shows rows and sets pages to 2; a RESULT_OK
     * return sets pages to 1 and first to false, so the reload replaces the rows.
     */
    boolean first;

    private void getList() {
        HttpEngine.getTurbo(UserManager.getInstance().getUserInfo().getData().getId(), pages, 10, new Observer<MyWritingBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                // Page 1 shows a loading empty view. Later pages update the footer text, after
                // first taking a failed footer out of that status.
                if (pages == 1) {
                    adapterConnectView("加载中...");
                } else {
                    // 3：加载更多失败状态
                    if (orderLoadMoreView.getLoadMoreStatus() == 3) {
                        myWritingAdapter.loadMoreComplete();
                    }
                    orderLoadMoreView.setTvLoading("加载中...");
                }
            }

            @Override
            public void onNext(MyWritingBean myWritingBean) {
                // Responses with a status other than 200 are treated as a failed load.
                if (myWritingBean.getStatus() == 200) {
                    // A non-empty page is shown and pages advances. An empty page ends paging, and
                    // on page 1 it also clears the list and shows the no-data view.
                    if (myWritingBean.getData() != null && myWritingBean.getData().getRows() != null && myWritingBean.getData().getRows().size() > 0) {
                        if (pages == 1) {
                            if (!first) {
                                first = true;
                                myWritingAdapter.setNewData(myWritingBean.getData().getRows());
                                myWritingAdapter.loadMoreComplete();
                            }
                        } else {
                            myWritingAdapter.addData(myWritingBean.getData().getRows());
                            myWritingAdapter.loadMoreComplete();
                        }
                        pages++;
                    } else {
                        if (pages == 1) {
                            myWritingAdapter.setNewData(new ArrayList<>());
                            adapterEmptyView("暂无相关数据");
                        }
                        myWritingAdapter.loadMoreEnd();
                    }
                } else {
                    // A non-200 status or an error shows the failure view on page 1. loadMoreFail
                    // leaves the footer in the failed state that its retry click handles.
                    if (pages == 1) {
                        adapterEmptyView("加载失败");
                    }
                    myWritingAdapter.loadMoreFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (pages == 1) {
                    adapterEmptyView("加载失败");
                }
                myWritingAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void adapterConnectView(String msg) {
        // The empty view appears only while the adapter holds no rows.
        View dataConnectView = getLayoutInflater().inflate(R.layout.dialog_waitting, null);
        TextView tvDes = (TextView) dataConnectView.findViewById(R.id.tv_des);
        tvDes.setText(msg);
        tvDes.setTextColor(ContextCompat.getColor(MyApplication.context, R.color.black));
        myWritingAdapter.setEmptyView(dataConnectView);
    }

    private void adapterEmptyView(String msg) {
        View dataEmptyView = getLayoutInflater().inflate(R.layout.item_null, null);
        TextView textMsg = (TextView) dataEmptyView.findViewById(R.id.text_msg);
        textMsg.setText(msg);
        TextView tvRefresh = (TextView) dataEmptyView.findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(view -> {
            // Refresh calls getList with the current pages value.
            getDatas();
        });
        myWritingAdapter.setEmptyView(dataEmptyView);
    }

}
