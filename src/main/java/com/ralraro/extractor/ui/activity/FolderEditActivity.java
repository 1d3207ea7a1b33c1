/*
 * Lets the user select teleprompter documents in one folder and then delete them or move them to
 * another folder. The folder id comes from the launching intent and drives the paged list request.
 * Pages of ten are fetched starting at pageNo 1, and the adapter's load-more callback keeps
 * calling that same request. Selection state lives on each row's DataBean, and the select-all
 * icon's selected flag mirrors whether every row is checked. A successful delete or a move sets
 * RESULT_OK so the caller can refresh.
 */
package com.ralraro.extractor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.WordEditAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.dialog.AlterNameDialog;
import com.ralraro.extractor.view.dialog.LogoutDialog;
import com.ralraro.extractor.view.dialog.TrialDialog;
import com.ralraro.extractor.view.dialog.WordAlterDialog;
import com.ralraro.extractor.widget.CommonItemDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FolderEditActivity extends BaseActivity {
    @BindView(R.id.rv_word)
    RecyclerView rvWord;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.iv_check_all)
    ImageView ivCheckAll;
    private WordEditAdapter wordAdapter;
    /*当前是第几页*/
    private int pageNo = 1;
    private int folderId;

    private TrialDialog trialDialog;
    private LogoutDialog logoutDialog;
    private AlterNameDialog alterNameDialog;
    private WordAlterDialog wordAlterDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_folder_edit;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, folderId stays 0, and that 0 is still sent with the list
            // request.
            folderId = intent.getIntExtra("intent_id", 0);
        }
    }

    @Override
    protected void initView() {
        // Starts with no data; the first successful page installs its rows through setNewData.
        wordAdapter = new WordEditAdapter(null);
        rvWord.setLayoutManager(new LinearLayoutManager(mActivity));
        // The spacing values pass through dp2Px, so they scale with screen density.
        rvWord.addItemDecoration(new CommonItemDecoration(0, UIUtils.dp2Px(12), UIUtils.dp2Px(12), UIUtils.dp2Px(5), UIUtils.dp2Px(12), UIUtils.dp2Px(12)));
        rvWord.setAdapter(wordAdapter);
        // Each load-more request reuses the current pageNo, which the previous successful page has
        // already incremented.
        wordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getTeleprompterList(folderId);
            }
        }, rvWord);
        wordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Toggles the tapped row, then scans every row so the select-all icon is selected
                // only when no row is unchecked. For example, with rows [checked, unchecked], the
                // loop stops at the second row and leaves the icon unselected.
                wordAdapter.getData().get(position).setCheck(!wordAdapter.getData().get(position).isCheck());
                wordAdapter.notifyDataSetChanged();
                boolean isUncheck=false;
                for (WordListBean.DataBean dataBean:wordAdapter.getData()) {
                    if(!dataBean.isCheck()){
                        isUncheck=true;
                        break;
                    }
                }
                ivCheckAll.setSelected(!isUncheck);
            }
        });
    }

    @Override
    protected void getDatas() {
        //获取列表
        getTeleprompterList(folderId);
    }

    @OnClick({R.id.iv_back, R.id.iv_check_all, R.id.tv_delete, R.id.tv_move, R.id.tv_check_all})
    public void onViewClicked(View view) {
        // The select-all icon and its text label share one branch. If the icon is selected, every
        // row is unchecked; otherwise every row is checked.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_check_all:
            case R.id.tv_check_all:
                if (ivCheckAll.isSelected()) {
                    for (WordListBean.DataBean dataBean : wordAdapter.getData()) {
                        dataBean.setCheck(false);
                    }
                    ivCheckAll.setSelected(false);
                } else {
                    for (WordListBean.DataBean dataBean : wordAdapter.getData()) {
                        dataBean.setCheck(true);
                    }
                    ivCheckAll.setSelected(true);
                }
                wordAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // When nothing is checked, getIds returns an empty string, which
                // removeTeleprompterAll rejects with a toast before any request is sent.
                removeTeleprompterAll(getIds());
                break;
            case R.id.tv_move:
                Intent intent = new Intent(mActivity, FileListActivity.class);
                ArrayList<Integer> list = new ArrayList<>();

                // Collects the ids of the checked rows. The move screen receives them along with
                // the source folderId under request code 9.
                for (WordListBean.DataBean dataBean : wordAdapter.getData()) {
                    if (dataBean.isCheck()) {
                        list.add(dataBean.getId());
                    }
                }
                if (list.size() == 0) {
                    showToast("请选择至少1个文档");
                    return;
                }
                intent.putIntegerArrayListExtra("intent_id", list);
                intent.putExtra("intent_folder_id", folderId);
                startActivityForResult(intent, 9);
                // RESULT_OK is set right after the move screen is launched. onActivityResult then
                // finishes this screen for request code 9.
                setResult(Activity.RESULT_OK);
                break;
        }
    }

    //获取拼接ID串
    private String getIds(){
        // Joins the checked ids with commas and no trailing separator; for example, ids 4, 7 and 9
        // give "4,7,9", and no checked rows give an empty string.
        List<WordListBean.DataBean> checkData =getCheckedData(wordAdapter.getData());
        StringBuffer ids=new StringBuffer();
        for (int i = 0; i < checkData.size(); i++) {
            ids.append(checkData.get(i).getId());
            if(i!=checkData.size()-1){
                ids.append(",");
            }
        }
        return ids.toString();
    }

    /**
     * Returns a new list of the checked rows in adapter order and leaves the adapter data
     * unchanged.
     */
    private List<WordListBean.DataBean>getCheckedData(List<WordListBean.DataBean> dataList){
        List<WordListBean.DataBean> checkData =new ArrayList<>();
        for (WordListBean.DataBean dataBean:dataList
             ) {
            if(dataBean.isCheck()){
                checkData.add(dataBean);
            }
        }
        return checkData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 9, including a cancel, closes this screen with RESULT_OK.
        if (requestCode == 9) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public void removeTeleprompterAll(String ids) {
        // An empty id string means nothing is selected, so no request is sent.
        if(TextUtils.isEmpty(ids)){
            showToast("无内容删除");
            return;
        }
        // The loading dialog shown in onSubscribe is hidden in onError or onComplete.
        HttpEngine.removeTeleprompterAll(ids,new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("删除中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext-" + JSON.toJSONString(response));
                // Only status 200 counts as success. The checked rows are then removed from the
                // adapter, and the shown count is reduced by the number removed; for example, 12
                // minus 3 deleted gives 11. The count text must hold a plain integer because it is
                // parsed back.
                if (response.getStatusCode() == 200) {
                    showToast("删除成功");
                    List<WordListBean.DataBean> checkData =getCheckedData(wordAdapter.getData());
                    int count=wordAdapter.deleteChecked();
                    tvCount.setText(""+(Integer.parseInt(tvCount.getText().toString().trim())-count));
                    setResult(Activity.RESULT_OK);
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                showToast(e.getMessage());
                // On a timeout, a specific message is shown after the raw error message.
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
    //获取提词列表
    public void getTeleprompterList(int folderId) {
        // Without a stored token, the request is skipped and the list stays as it is.
        String token = AlterUsetInfoUtils.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Requests the current pageNo for this folder with a page size of 10.
        HttpEngine.getFolderTeleprompter(token,pageNo,10,folderId,new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse response) {
                hideLoadingDialog();
                if (response.getStatusCode() == 200) {
                    WordListBean wordListBean = JSON.parseObject(JSON.toJSONString(response.getData()),WordListBean.class);
                    // An empty or missing rows list ends load-more. For example, after two full
                    // pages pageNo is 3, and an empty third page stops further requests.
                    if (wordListBean.getRows() != null && wordListBean.getRows().size() > 0) {
                        if (pageNo == 1) {
                            wordAdapter.setNewData(wordListBean.getRows());
                            tvCount.setText(""+wordListBean.getTotalRows());
                        } else {
                            wordAdapter.addData(wordListBean.getRows());
                        }
                        wordAdapter.loadMoreComplete();
                        pageNo++;
                    } else {
                        wordAdapter.loadMoreEnd();
                    }
                } else if (response.getStatusCode() == 202) {
                    // Status 202 is also treated as no more pages.
                    wordAdapter.loadMoreEnd();
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
                // pageNo is unchanged on failure, so the next load-more asks for the same page
                // again.
                wordAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

}
