/*
 * Shows the scripts stored in one folder as a paged RecyclerView list and lets the user open,
 * edit, move, share, rename and delete them, and rename or delete the folder itself. initData
 * reads the folder title and id from the launching Intent, initView wires the WordAdapter
 * callbacks and the load-more footer, and getDatas requests the first page. Every later page comes
 * from the same getTeleprompterList call, which shares the pageNo counter with onActivityResult.
 * Server calls go through HttpEngine with RxJava Observers whose callbacks update the adapter, the
 * count label and the loading dialog. After a change that the launching screen may need to
 * reflect, setResult(RESULT_OK) is recorded for it.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.WordAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.service.FloatWindowService;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.ShareUtils;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.WordLoadMoreView;
import com.ralraro.extractor.view.dialog.AlterNameDialog;
import com.ralraro.extractor.view.dialog.CreateFloderDialog;
import com.ralraro.extractor.view.dialog.FolderMoreDialog;
import com.ralraro.extractor.view.dialog.LogoutDialog;
import com.ralraro.extractor.view.dialog.RenameDiaolog;
import com.ralraro.extractor.view.dialog.ShareTextDialog;
import com.ralraro.extractor.view.dialog.TrialDialog;
import com.ralraro.extractor.view.dialog.WordAlterDialog;
import com.ralraro.extractor.widget.CommonItemDecoration;
import com.ralraro.extractor.widget.FloatingWindowHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Overrides the BaseActivity hooks initData, initView, getDatas and getLayoutId; mActivity,
 * showLoadingDialog, hideLoadingDialog and showToast come from that base class.
 */
public class FolderDetailActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_word)
    RecyclerView rvWord;
    @BindView(R.id.tv_count)
    TextView tvCount;
    private WordAdapter wordAdapter;
    /**
     * Next page to request, starting at 1. getTeleprompterList increments it only after a
     * non-empty page, and onActivityResult resets it to 1 so the next load replaces the list
     * instead of appending to it.
     */
    private int pageNo = 1;
    /**
     * Folder name shown in tvTitle; read from the intent_data extra and overwritten after a
     * successful rename.
     */
    String title;
    /**
     * Folder whose scripts are listed, renamed or deleted; stays 0 when the intent_id extra is
     * missing or no Intent is present.
     */
    private int folderId;
    /**
     * Footer of the list; its own click listener reloads the current page, but only when
     * ClickUtil.isClick() returns true.
     */
    WordLoadMoreView wordLoadMoreView;
    /**
     * Dialogs below are created on first use and then reused, so each show call replaces the
     * listener or text set the previous time.
     */
    private WordAlterDialog wordAlterDialog;
    private TrialDialog trialDialog;
    private AlterNameDialog alterNameDialog;
    private ShareTextDialog shareTextDialog;
    private LogoutDialog logoutDialog;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without an Intent, title stays null and folderId stays 0.
        if (intent != null) {
            title = intent.getStringExtra("intent_data");
            folderId = intent.getIntExtra("intent_id", 0);
        }
    }

    @Override
    protected void initView() {
        wordAdapter = new WordAdapter(mActivity);
        rvWord.setLayoutManager(new LinearLayoutManager(mActivity));
        // Spacing values are converted from dp to pixels so the gaps scale with screen density.
        rvWord.addItemDecoration(new CommonItemDecoration(0, UIUtils.dp2Px(12), UIUtils.dp2Px(12), UIUtils.dp2Px(5), UIUtils.dp2Px(12), UIUtils.dp2Px(12)));
        rvWord.setAdapter(wordAdapter);
        // Relies on initData having filled title before this point.
        tvTitle.setText(title);
        wordAdapter.setShowListener(new WordAdapter.OnShowListener() {
            @Override
            public void onFloatingWindow(String content, int location, WordListBean.DataBean dataBean) {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "台词悬浮窗");
                // Non-VIP users (getIsVip() == 0) with 6 or more recorded uses get the upgrade
                // dialog; at exactly 5 they see a one-use-left warning that still allows opening
                // the window; VIP users and counts below 5 open the window directly. For example a
                // non-VIP count of 5 leads to showOnceDialog, and its cancel button then calls
                // showFloatingWindow.
                if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getXuanfuNum() >= 6) {

                    MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "台词页面：试用次数用完弹窗(悬浮窗)——开通VIP会员");
                    showTrialDialog("您的悬浮窗免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!");
                } else if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getXuanfuNum() == 5) {
                    showOnceDialog(content, location);
                } else {
                    showFloatingWindow(content, location);
                }
            }

            @Override
            public void onWord(String item, WordListBean.DataBean dataBean, int position) {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "台词提词板");
                // The script text is passed to WordPlankActivity under the content key.
                ActivityUtils.startActivity(new WeakReference<Context>(mActivity),
                        WordPlankActivity.class, "content", item);
                // A fetchType of 1 is set to 0 on the server once the script is opened; on success
                // editTeleprompter also updates that row in the adapter.
                if (dataBean.getFetchType() == 1) {
                    editTeleprompter(dataBean.getId(), 0, position);
                }
            }

            @Override
            public void onAlter(int type, WordListBean.DataBean dataBean, int position) {
                showAlterDialog(type, dataBean, position);
            }

            @Override
            public void onShare(WordListBean.DataBean dataBean) {
                if (dataBean != null) {
                    showShareTextDialog(dataBean.getTitle(), dataBean.getContext());
                }
            }
        });
        wordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItemType picks the row kind: 0 opens the editor for that script, 1 opens
                // FileActivity, and any other type does nothing.
                WordListBean.DataBean item = (WordListBean.DataBean) adapter.getData().get(position);
                switch (item.getItemType()) {
                    case 0:
                        MobclickAgent.onEvent(MyApplication.context, "word_click", "进入编辑页面");
                        startCreWord(item);
                        if (item.getFetchType() == 1) {
                            editTeleprompter(item.getId(), 0, position);
                        }
                        break;
                    case 1:
                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), FileActivity.class);
                        break;
                }
            }
        });
        // Called by the adapter when the list reaches its end; pageNo already points at the next
        // page because it is advanced after each successful load.
        wordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getTeleprompterList(folderId);
            }
        }, rvWord);
        wordLoadMoreView = new WordLoadMoreView();
        // Retry from the footer requests the same pageNo, so a failed page is asked for again
        // rather than skipped.
        wordLoadMoreView.setListenerOnClickListener(() -> {
            if (ClickUtil.isClick()) {
                getTeleprompterList(folderId);
            }
        });
        wordAdapter.setLoadMoreView(wordLoadMoreView);
    }

    @Override
    protected void getDatas() {
        getTeleprompterList(folderId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 is used by both FolderEditActivity and the move screen FileListActivity;
        // on RESULT_OK the list is reloaded from page 1 and RESULT_OK is passed on to this
        // screen's caller. Request code 1 with result code 6 comes back from a screen started with
        // code 1, and the returned id, content and title are patched into the adapter without a
        // reload.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            LogUtils.log("onActivityResult");
            pageNo = 1;
            getTeleprompterList(folderId);
            setResult(RESULT_OK);
        } else if (requestCode == 1 && resultCode == 6) {
            int id = data.getIntExtra("id", 0);
            String content = data.getStringExtra("content");
            String title = data.getStringExtra("title");
            wordAdapter.setAlterContent(id, content, title);
            LogUtils.log("TITLE" + title);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_more, R.id.iv_edit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_edit:
                // The folder-creation dialog serves as the rename prompt; its OK callback sends
                // the new name through renameFloder.
                CreateFloderDialog createFloderDialog = new CreateFloderDialog(mActivity);
                createFloderDialog.setOkListener(new CreateFloderDialog.OnOkListener() {
                    @Override
                    public void onOk(String name) {
                        renameFloder(folderId, name);
                    }
                });
                createFloderDialog.show();
                // The current title is filled in after show(), so the field starts with the
                // existing name.
                createFloderDialog.setFileName(tvTitle.getText().toString());
                break;
            case R.id.iv_more:
                FolderMoreDialog folderMoreDialog = new FolderMoreDialog(mActivity);
                folderMoreDialog.setAlterListener(new FolderMoreDialog.OnAlterListener() {
                    @Override
                    public void onDelete() {
                        // On success deleteFloder finishes this screen, so nothing here needs to
                        // refresh afterwards.
                        deleteFloder(folderId);
                    }

                    @Override
                    public void onAlter() {
                        Intent intent = new Intent(mActivity, FolderEditActivity.class);
                        intent.putExtra("intent_id", folderId);
                        // Code 9 makes onActivityResult reload the list when the edit screen
                        // returns RESULT_OK.
                        startActivityForResult(intent, 9);
                    }
                });
                folderMoreDialog.show();
                break;
        }
    }

    /**
     * The upgrade listener is set again on every call, and the message is written after show().
     */
    private void showTrialDialog(String content) {
        if (trialDialog == null) {
            trialDialog = new TrialDialog(mActivity);
        }
        trialDialog.setListener(() -> ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from","文件列表悬浮窗"));
        trialDialog.show();
        trialDialog.setTvContent(content);
    }

    /**
     * Cancel still opens the floating window, which uses up the last free try; confirm only opens
     * VipActivity and leaves the dialog to its own handling.
     */
    private void showOnceDialog(String content, int location) {
        if (logoutDialog == null) {
            logoutDialog = new LogoutDialog(mActivity);
        }
        logoutDialog.show();
        logoutDialog.setTvTitle("提示");
        logoutDialog.setTvContent("您的悬浮窗免费试用次数剩余1次,开通VIP可无限次数使用,并解锁更多功能!");
        logoutDialog.setTvCancel("取消");
        logoutDialog.setTvConfirm("去看看");
        logoutDialog.setListener(new LogoutDialog.OnClickListener() {
            @Override
            public void onClickCancel() {
                showFloatingWindow(content, location);
                logoutDialog.dismiss();
            }

            @Override
            public void onClick() {
                ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from","文件列表悬浮窗");
            }
        });

    }

    /**
     * FloatWindowService starts only when FloatingWindowHelper.canDrawOverlays returns true;
     * otherwise nothing happens here. The service receives the text, the location and an empty
     * Bundle.
     */
    private void showFloatingWindow(String content, int location) {
        if (FloatingWindowHelper.canDrawOverlays(mActivity, true)) {
            Log.e("rao", "startService");
            // A location of 999 skips the use charge, as does VIP status; any other location for a
            // non-VIP user reports one use through editLocalVideoNum. The report is sent before
            // the service starts and the service does not wait for its reply.
            if (location != 999 && AlterUsetInfoUtils.getIsVip() == 0) {
                editLocalVideoNum();
            }
            Bundle mBundle = new Bundle();
            Intent intent = new Intent(mActivity, FloatWindowService.class);
            intent.putExtra("bundle", mBundle);
            intent.putExtra("content", content);
            intent.putExtra("location", location);
            startService(intent);
        }
    }

    /**
     * Reports one floating-window use for the current token. The local counter read by the checks
     * in initView grows only when the server answers 200, so a failed request leaves it unchanged;
     * for example a count of 4 stays 4 and the next tap is still allowed without a warning.
     */
    public void editLocalVideoNum() {
        HttpEngine.editLocalVideoNum("editXuanfuNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    AlterUsetInfoUtils.setXuanfuNum(AlterUsetInfoUtils.getXuanfuNum() + 1);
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

    /**
     * type 0 configures the dialog for a text item and type 1 for a file item; any other value
     * leaves the layout as last set. The new listener captures this call's dataBean and position,
     * so each action applies to the row that opened the dialog.
     */
    private void showAlterDialog(int type, WordListBean.DataBean dataBean, int position) {
        if (wordAlterDialog == null) {
            wordAlterDialog = new WordAlterDialog(mActivity);
        }
        wordAlterDialog.show();
        switch (type) {
            case 0:
                wordAlterDialog.showTxt();
                break;
            case 1:
                wordAlterDialog.showFile();
                break;
        }
        wordAlterDialog.setAlterListener(new WordAlterDialog.OnAlterListener() {
            @Override
            public void onMove() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——移动");
                Intent intent = new Intent(mActivity, FileListActivity.class);
                ArrayList<Integer> list = new ArrayList<>();
                // The move screen receives a one-element id list plus the current folder id; this
                // id is read from the adapter at position rather than from dataBean. Code 9 makes
                // onActivityResult reload the list after a successful move.
                list.add(wordAdapter.getData().get(position).getId());
                intent.putIntegerArrayListExtra("intent_id", list);
                intent.putExtra("intent_folder_id", folderId);
                startActivityForResult(intent, 9);
            }

            @Override
            public void onShareWx() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——分享到微信");
                // Shares the item's title and text through ShareUtils.
                ShareUtils.shareToWechat(mActivity, dataBean.getTitle(), dataBean.getContext());
            }

            @Override
            public void onRename() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——文件夹重命名");
                showAlterNameDialog();
            }

            @Override
            public void onDelete() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——删除");
                // Deletes by id, so removeTeleprompter finds the row by id and does not depend on
                // position.
                removeTeleprompter(dataBean.getId());
            }

            @Override
            public void onAlter() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——编辑");
                // Opens the plank screen with code 1, then clears fetchType 1 the same way as a
                // tap on the row.
                startWordplank(dataBean);
                if (dataBean.getFetchType() == 1) {
                    editTeleprompter(dataBean.getId(), 0, position);
                }
            }

            @Override
            public void onWindow() {
                // The row position is passed as the location value, so the 999 skip in
                // showFloatingWindow only applies when position equals 999.
                showFloatingWindow(dataBean.getContext(), position);
            }

            @Override
            public void onRenameTitle() {
                RenameDiaolog renameDiaolog = new RenameDiaolog(mActivity);
                renameDiaolog.setOkListener(new RenameDiaolog.OnOkListener() {
                    @Override
                    public void onOk(String name) {
                        // Renames the title while sending the current content unchanged; on
                        // success only the title of the row at position is updated.
                        editTeleprompter(dataBean.getId(), name, dataBean.getContext(), position);
                    }
                });
                renameDiaolog.show();
                // The old title is placed in the field after show(), as in the folder rename
                // dialog.
                renameDiaolog.setFileName(dataBean.getTitle());
            }
        });
    }

    private void showAlterNameDialog() {
        if (alterNameDialog == null) {
            alterNameDialog = new AlterNameDialog(mActivity);
        }
        alterNameDialog.show();
    }

    private void showShareTextDialog(String title, String content) {
        if (shareTextDialog == null) {
            // Built with this instead of mActivity; the dialog is shown first and then its text
            // and title are filled in.
            shareTextDialog = new ShareTextDialog(this);
        }
        shareTextDialog.show();
        shareTextDialog.setText(content);
        shareTextDialog.setTitle(title);

    }

    /**
     * Passes the script both as separate extras and as the serialized DataBean inside a Bundle
     * under intent_data, with from set to true. Request code 1 lets onActivityResult apply an edit
     * returned with result code 6, and overridePendingTransition(0, 0) turns off the switch
     * animation.
     */
    private void startCreWord(WordListBean.DataBean dataBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", dataBean);
        Intent intent = new Intent(mActivity, WordEditActivity.class);
        intent.putExtra("content", dataBean.getContext());
        intent.putExtra("title", dataBean.getTitle());
        intent.putExtra("id", dataBean.getId());
        intent.putExtra("intent_data", bundle);
        intent.putExtra("from", true);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
    }

    /**
     * Starts WordPlankActivity for result with request code 1 and the script text under content.
     */
    private void startWordplank(WordListBean.DataBean dataBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", dataBean);
        Intent intent = new Intent(mActivity, WordPlankActivity.class);
        intent.putExtra("content", dataBean.getContext());
        startActivityForResult(intent, 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_floder_detail;
    }

    /**
     * Deletes one script on the server. On 200 it removes the row by id, lowers the count label by
     * one and records RESULT_OK; other status codes show the server message. The loading dialog
     * opens on subscribe and closes on error or completion.
     */
    public void removeTeleprompter(int id) {
        HttpEngine.removeTeleprompter(id, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("删除中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext-" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    showToast("已删除");
                    wordAdapter.deleteContent(id);
                    // The label holds the total from the first page, so for example 12 becomes 11;
                    // it must contain an integer for parseInt to succeed.
                    tvCount.setText(Integer.parseInt(tvCount.getText().toString().trim()) - 1 + "");
                    setResult(RESULT_OK);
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
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Sends a bulk delete with an empty argument and reports only through toasts; neither the list
     * nor the count label changes here.
     */
    public void removeTeleprompterAll() {
        HttpEngine.removeTeleprompterAll("", new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("删除中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext-" + JSON.toJSONString(response));
                // The raw response is shown as a toast before the result message.
                showToast(JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    showToast("删除成功");
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                showToast(e.getMessage());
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
     * 删除文件夹
     *
     * @param folderId
     */
    private void deleteFloder(int folderId) { //删除文件夹
        // With no stored token the request is skipped without any message.
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.deleteFolder(folderId + "", new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext-" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    // RESULT_OK lets the caller refresh its folder list after this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(response.getMessage());
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.e("onComplete");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Sends id, title, content and the user id. On 200 the row's title is set locally and redrawn;
     * other status codes show the server message and leave the row as it was.
     */
    public void editTeleprompter(int id, String title, String content, int position) { //修改台词标题，内容
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("title", title);
        jsonObject.put("context", content);
        jsonObject.put("userId", AlterUsetInfoUtils.getId());
        HttpEngine.editTeleprompter(jsonObject, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("修改中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext-" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    // Hidden here as well as in onComplete.
                    hideLoadingDialog();
                    wordAdapter.getData().get(position).setTitle(title);
                    wordAdapter.notifyItemChanged(position);
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
                hideLoadingDialog();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 修改名字
     *
     * @param folderId
     */
    private void renameFloder(int folderId, String name) {
        // With no stored token the rename is skipped without any message.
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.renameFolder(folderId + "", name, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext-" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    // The field and the label are both updated so a later rename dialog shows the
                    // new name.
                    title = name;
                    tvTitle.setText(name);
                    setResult(RESULT_OK);
                } else {
                    showToast(response.getMessage());
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.e("onComplete");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Sends only the id and fetchType, with no loading dialog or toasts; errors are only logged.
     * Every call in this class passes 0, and on 200 the row at position is set to fetchType 0, so
     * position must still point at the same row when the reply arrives.
     */
    public void editTeleprompter(int id, int fetchType, int position) { //修改台词提词器显示
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("fetchType", fetchType);
        HttpEngine.editTeleprompter(jsonObject, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext-" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    wordAdapter.getData().get(position).setFetchType(0);
                    wordAdapter.notifyItemChanged(position);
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

    /**
     * 获取文件夹内台词列表
     *
     * @param folderId
     */
    public void getTeleprompterList(int folderId) {
        // With no stored token nothing is requested, and the load-more state is left as it was.
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        // The request carries the token, the current pageNo, the constant 10 and the folder id.
        HttpEngine.getFolderTeleprompter(AlterUsetInfoUtils.getToken(), pageNo, 10, folderId, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse value) {
                hideLoadingDialog();
                if (value.getStatusCode() == 200) {
                    // The generic data payload is turned back into JSON and parsed into
                    // WordListBean.
                    WordListBean wordListBean = JSON.parseObject(JSON.toJSONString(value.getData()), WordListBean.class);
                    if (wordListBean.getRows() != null && wordListBean.getRows().size() > 0) {
                        // Page 1 replaces the list and sets the count label from getTotalRows;
                        // later pages are appended. pageNo advances only after a non-empty page,
                        // so with pages 1 and 2 loaded it is 3, and a failed load asks for page 3
                        // again.
                        if (pageNo == 1) {
                            wordAdapter.setNewData(wordListBean.getRows());
                            tvCount.setText(wordListBean.getTotalRows() + "");
                        } else {
                            wordAdapter.addData(wordListBean.getRows());
                        }
                        wordAdapter.loadMoreComplete();
                        pageNo++;
                    } else {
                        // An empty or missing rows list ends load-more without changing pageNo.
                        wordAdapter.loadMoreEnd();
                    }
                } else if (value.getStatusCode() == 202) {
                    if (pageNo == 1) {
                        wordAdapter.setNewData(new ArrayList<>());
                        tvCount.setText("0");
                    }
                    wordAdapter.loadMoreEnd();
                } else {
                    // Other status codes only show the message, so the load-more footer keeps its
                    // current state.
                    showToast(value.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
                // Marks the load as failed so the footer can offer the retry handled in initView.
                wordAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }
}
