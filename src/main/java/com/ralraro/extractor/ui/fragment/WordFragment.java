/*
 * A home-screen fragment that shows the user's script folders in a five-column grid and their
 * script entries in a paged list. When a login token exists it loads both from the server; without
 * one it shows built-in sample data. A main-thread Handler re-polls the server on a timer after an
 * extraction-refresh broadcast, and login and logout broadcasts reload or reset the screen. Taps
 * on entries open the editor, the teleprompter board, the floating-window service, or share and
 * edit dialogs, with a free-trial cap on floating windows for non-VIP users. Folder create, rename
 * and delete and entry edits go through HttpEngine observers that patch adapter data in place.
 */
package com.ralraro.extractor.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.ralraro.extractor.adapter.FolderAdapter;
import com.ralraro.extractor.adapter.WordAdapter;
import com.ralraro.extractor.base.BaseFragment;
import com.ralraro.extractor.mvp.model.bean.CreateFolderBean;
import com.ralraro.extractor.mvp.model.bean.CurseBean;
import com.ralraro.extractor.mvp.model.bean.FolderBean;
import com.ralraro.extractor.mvp.model.bean.FolderListBean;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.service.FloatWindowService;
import com.ralraro.extractor.ui.activity.FileActivity;
import com.ralraro.extractor.ui.activity.FileListActivity;
import com.ralraro.extractor.ui.activity.FolderDetailActivity;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.TeachActivity;
import com.ralraro.extractor.ui.activity.VipActivity;
import com.ralraro.extractor.ui.activity.WordEditActivity;
import com.ralraro.extractor.ui.activity.WordPlankActivity;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.ShareUtils;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.WordLoadMoreView;
import com.ralraro.extractor.view.dialog.AlterNameDialog;
import com.ralraro.extractor.view.dialog.CreateFloderDialog;
import com.ralraro.extractor.view.dialog.LogoutDialog;
import com.ralraro.extractor.view.dialog.RenameDiaolog;
import com.ralraro.extractor.view.dialog.ShareTextDialog;
import com.ralraro.extractor.view.dialog.ShareWordDialog;
import com.ralraro.extractor.view.dialog.TrialDialog;
import com.ralraro.extractor.view.dialog.VideoPreviewDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.view.dialog.WordAlterDialog;
import com.ralraro.extractor.view.dialog.WordShareDialog;
import com.ralraro.extractor.widget.CommonItemDecoration;
import com.ralraro.extractor.widget.FloatingWindowHelper;
import com.ralraro.extractor.widget.FloderPopupWindow;
import com.ralraro.extractor.widget.TextTipPopupWindow;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder grid and the word list sit inside one NestedScrollView, so paging is driven by that
 * scroll view's position rather than by the RecyclerView's own load-more callback.
 */
public class WordFragment extends BaseFragment {

    @BindView(R.id.rv_floder)
    RecyclerView rvFloder;
    @BindView(R.id.rv_word)
    RecyclerView rvWord;

    @BindView(R.id.ctl_course)
    FrameLayout ctlCourse;
    @BindView(R.id.tv_course)
    TextView tvCourse;

    @BindView(R.id.scrollView)
    NestedScrollView nScrollView;
    /**
     * Created in initData, before bindview attaches it to rvWord, so the adapter exists by the
     * time the views are bound.
     */
    private WordAdapter wordAdapter;
    private FolderAdapter folderAdapter;
    private FloderPopupWindow voicePopupWindow;
    private VideoPreviewDialog videoPreviewDialog;
    private FolderListBean listBean;
    private TrialDialog trialDialog;
    private TextTipPopupWindow textTipPopupWindow;
    private LogoutDialog logoutDialog;
    private WordShareDialog wordShare;
    private AlterNameDialog alterNameDialog;

    /**
     * A polling loop on the main looper: each message 2001 reloads folders and page one, then
     * schedules the next poll 30 seconds later until handCount reaches 50. That gives 50 reloads
     * in all, about 25 minutes. The extraction-refresh broadcast resets handCount to 0 before
     * starting the loop.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2001) {
                getFolderTeleprompter();
                handCount++;
                // handCount counts reloads already done, so the check runs after the increment;
                // the 50th reload clears the queue instead of posting another message.
                if (handCount < 50) {
                    mHandler.sendEmptyMessageDelayed(2001, 30 * 1000);
                }else {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        }
    };
    /**
     * Set false when a folder's delete badge is tapped; the shown code never sets it to true.
     */
    boolean isLongClick;
    /**
     * Set true once a non-empty first page of entries has arrived from the server.
     */
    boolean isLoadData;
    int handCount;
    /**
     * Handles the three app actions added in registReciver. It is registered on the fragment's
     * Context in initData and unregistered in onDestroy, and the two calls must stay paired.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_type_logout")) {
                // Logout resets to the sample data and cancels any pending poll, so a queued
                // message 2001 cannot reload a logged-out user's data.
                getActivity().runOnUiThread(() -> {
                    mHandler.removeCallbacksAndMessages(null);
                    initDefaultData();
                });
            } else if (intent.getAction().equals("message_type_login")) {
                getFolderTeleprompter();
            } else if (intent.getAction().equals("message_type_refresh_extract")){
                mHandler.removeCallbacksAndMessages(null);
                handCount = 0;
                mHandler.sendEmptyMessageDelayed(2001, 3*1000);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_created;
    }

    @Override
    protected void initData() {
        // The word adapter must exist before bindview runs, because bindview sets its listeners
        // and load-more view.
        wordAdapter = new WordAdapter(getContext());
        registReciver();
    }

    @Override
    protected void bindview() {
        // The tutorial banner stays hidden across launches once tv_close has stored close_course
        // as true. The smaller tv_course link is shown in its place.
        if ((boolean) SPUtil.get(getContext(), "close_course", false)) {
            ctlCourse.setVisibility(View.GONE);
            tvCourse.setVisibility(View.VISIBLE);
        }
        rvWord.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item spacing in dp, converted to pixels by UIUtils.dp2Px. The argument order follows
        // CommonItemDecoration's constructor.
        rvWord.addItemDecoration(new CommonItemDecoration(0, UIUtils.dp2Px(12),UIUtils.dp2Px(12),UIUtils.dp2Px(5),UIUtils.dp2Px(12), UIUtils.dp2Px(7)));
        rvWord.setAdapter(wordAdapter);
        // Every callback first sends a logged-out user to LoginActivity. Each then stops on an
        // entry still being extracted (drawType 0) before any analytics event or action runs.
        wordAdapter.setShowListener(new WordAdapter.OnShowListener() {
            @Override
            public void onFloatingWindow(String content, int location, WordListBean.DataBean bean) {
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getActivity()), LoginActivity.class);
                    return;
                }
                //0：需要去AI提取,1:完成
                if (bean.getDrawType() == 0){
                    showToast("提取中，请耐心等待");
                    return;
                }
                MobclickAgent.onEvent(MyApplication.context, "word_click", "台词悬浮窗");
                // Trial gate for non-VIP users, keyed on the locally cached floating-window count.
                // At 6 or more the VIP upsell dialog replaces the window. At exactly 5 a
                // one-use-left warning appears first. Below 5, and for any VIP, the window opens
                // directly. Example: a count of 4 opens the window, and a successful server update
                // raises it to 5. The next tap shows the warning, whose cancel button still opens
                // it and raises the count to 6. After that the user is blocked.
                if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getXuanfuNum() >= 6) {
                    MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "台词页面：试用次数用完弹窗(悬浮窗)——开通VIP会员");
                    showTrialDialog("您的悬浮窗免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!");
                }else if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getXuanfuNum() == 5){
                    showOnceDialog(content, location);
                }else {
                    showFloatingWindow(content, location);
                }
            }

            @Override
            public void onWord(String content, WordListBean.DataBean bean, int postion) {
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getActivity()), LoginActivity.class);
                    return;
                }
                //0：需要去AI提取,1:完成
                if (bean.getDrawType() == 0){
                    showToast("提取中，请耐心等待");
                    return;
                }
                MobclickAgent.onEvent(MyApplication.context, "word_click", "台词提词板");
                ActivityUtils.startActivity(new WeakReference<Context>(getContext()), WordPlankActivity.class,"content", content);
                // An entry with fetchType 1 is marked on the server as fetchType 0 once it is
                // opened, and the row is then redrawn.
                if (bean.getFetchType() == 1){
                    editTeleprompter(bean.getId(), 0, postion);
                }
            }

            @Override
            public void onAlter(int status, WordListBean.DataBean bean, int position) {
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getActivity()), LoginActivity.class);
                    return;
                }
                //0：需要去AI提取,1:完成
                if (bean.getDrawType() == 0){
                    showToast("提取中，请耐心等待");
                    return;
                }
                MobclickAgent.onEvent(MyApplication.context, "word_click", "3个点按钮");
                // status selects the dialog layout in showAlterDialog: 1 shows the file variant
                // and 0 the text variant.
                showAlterDialog(status, bean, position);
            }

            @Override
            public void onShare(WordListBean.DataBean bean) {
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getActivity()), LoginActivity.class);
                    return;
                }
                //0：需要去AI提取,1:完成
                if (bean.getDrawType() == 0){
                    showToast("提取中，请耐心等待");
                    return;
                }
                MobclickAgent.onEvent(MyApplication.context, "word_click", "分享按钮");
                if (bean != null) {
                    showShare(bean.getTitle(),bean.getContext());
                }
            }
        });
        // A row tap dispatches on item type: type 0 is a script entry that opens the editor, and
        // type 1 opens FileActivity. The total-click event is sent only when neither early return
        // fires.
        wordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getActivity()), LoginActivity.class);
                    return;
                }
                // Reads the tapped row from the adapter's live data, so position must index
                // adapter.getData().
                WordListBean.DataBean bean = (WordListBean.DataBean) adapter.getData().get(position);
                switch (bean.getItemType()) {
                    case 0:
                        //0：需要去AI提取,1:完成
                        if (bean.getDrawType() == 0){
                            showToast("提取中，请耐心等待");
                            return;
                        }
                        startCreWord(bean);
                        if (bean.getFetchType() == 1){
                            editTeleprompter(bean.getId(), 0, position);
                        }
                        break;
                    case 1:
                        ActivityUtils.startActivity(new WeakReference<Context>(getContext()), FileActivity.class);
                        break;
                }
                MobclickAgent.onEvent(MyApplication.context, "word_click", "总点击量");
            }
        });
        wordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, rvWord);
        // Tapping the footer's retry retries the current page through getTeleprompterList(0).
        // ClickUtil.isClick throttles repeated taps.
        wordLoadMoreView = new WordLoadMoreView();
        wordLoadMoreView.setListenerOnClickListener(() -> {
            if (ClickUtil.isClick()) {
                getTeleprompterList(0);
            }
        });
        wordAdapter.setLoadMoreView(wordLoadMoreView);

        // The list is nested in a scroll view, so the end of the list is detected here. The bottom
        // is reached when scrollY equals the content height minus the viewport height. Example:
        // content 3000 px tall in a 1200 px viewport gives bottom at scrollY 1800. isRequesting
        // stops a second page request while one is in flight.
        nScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 检测是否滑动到底部
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // 未全部加载完时加载更多数据（4：加载结束状态）
                    if (wordLoadMoreView.getLoadMoreStatus() != 4 && !isRequesting) {
                        getTeleprompterList(0);
                    }
                }
            }
        });

        folderAdapter = new FolderAdapter(new ArrayList<>());
        // Five columns; the long-click popup relies on this count to find the rightmost column.
        rvFloder.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rvFloder.setAdapter(folderAdapter);
        folderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getActivity()), LoginActivity.class);
                    return;
                }
                // id -2 marks the trailing "create folder" tile that getFolderList and
                // initDefaultData append. Tapping it opens the create dialog instead of a folder.
                if (folderAdapter.getData().get(position).getId() == -2) {
                    MobclickAgent.onEvent(MyApplication.context, "word_click", "创建文件夹");
                    showCreateFloderDialog();
                }else {
                    startFloderDetail(folderAdapter.getData().get(position).getId(), folderAdapter.getData().get(position).getName());
                }
            }
        });
        folderAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getActivity()), LoginActivity.class);
                    return false;
                }
                // The create tile has no rename or delete menu. Returning false leaves the long
                // press unconsumed.
                if (folderAdapter.getData().get(position).getId() == -2) {
                    return false;
                }
                // A new popup is built on every long press, and its click handler closes over this
                // press's position. Rename and delete act on whatever folder sits at that index
                // when the menu item is tapped.
                voicePopupWindow = new FloderPopupWindow(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_rename:
                                CreateFloderDialog renameFloderDialog = new CreateFloderDialog(getActivity());
                                renameFloderDialog.setOkListener(new CreateFloderDialog.OnOkListener() {
                                    @Override
                                    public void onOk(String content) {
                                        // The name is applied locally only after the server
                                        // accepts it; see renameFloder.
                                        renameFloder(position, folderAdapter.getData().get(position).getId(), content);
                                    }
                                });
                                renameFloderDialog.show();
                                // The current name is set after show(), after the dialog's show
                                // has run.
                                renameFloderDialog.setFileName(folderAdapter.getData().get(position).getName());
                                break;
                            case R.id.tv_delete:
                                deleteFloder(position,folderAdapter.getData().get(position).getId());
                                break;
                        }
                        // The popup is dismissed after either choice, including after the rename
                        // dialog opens, so the dialog stays on screen alone.
                        voicePopupWindow.dismiss();
                    }
                });
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // position % 5 == 4 is the last column of the five-column grid, for example
                // positions 4 and 9. There the popup is drawn 50 dp further left so it stays on
                // screen.
                boolean isMultipleOfFive =  position % 5 == 4;
                voicePopupWindow.updateUi(isMultipleOfFive);
                // Anchored to the activity's lay_content view with absolute screen coordinates.
                // The vertical offset puts the popup's top 38 dp above the bottom edge of the
                // pressed tile.
                voicePopupWindow.showAtLocation((View) getActivity().findViewById(R.id.lay_content), Gravity.NO_GRAVITY,
                        isMultipleOfFive?location[0] - UIUtils.dp2Px(50):location[0],
                        location[1] + view.getHeight() - UIUtils.dp2Px(38));
                voicePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });
                return true;
            }
        });
        folderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_delete) {
                    // Removes the tile from the adapter only; no server request is sent here. The
                    // selection is then reset to -1.
                    folderAdapter.remove(position);
                    isLongClick = false;
                    folderAdapter.setSelected(-1);
                    folderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // With a token, a "loading" empty view fills the list while the first requests run.
        // Without one the sample data is shown at once.
        if (!TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            adapterConnectView("加载中...");
            getFolderTeleprompter();
        }else {
            initDefaultData();
        }
    }

    @Override
    protected void anewLoadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from WordEditActivity, opened with request code 1 in startCreWord. Only result
        // code 6 triggers a reload.
        if (requestCode == 1 && resultCode == 6) {
            getFolderTeleprompter();
        } else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            getFolderTeleprompter();
        }
    }

    /**
     * tv_create_floder appears in the switch, but only the four ids in this annotation are bound
     * to this handler.
     */
    @OnClick({R.id.ctl_course, R.id.tv_course, R.id.lay_refresh, R.id.tv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ctl_course:
            case R.id.tv_course:
                MobclickAgent.onEvent(MyApplication.context, "word_click", "使用教程视频");
                startActivity(new Intent(getContext(), TeachActivity.class));
                break;
            case R.id.lay_refresh:
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(getActivity()), LoginActivity.class);
                    return;
                }
                showLoadingDialog("加载中...");
                getFolderTeleprompter();
                break;
            // Hides the large tutorial card and shows the small link. The choice is saved so
            // bindview repeats it on the next creation.
            case R.id.tv_close:
                ctlCourse.setVisibility(View.GONE);
                tvCourse.setVisibility(View.VISIBLE);
                SPUtil.put(getContext(), "close_course", true);
                break;
            case R.id.tv_create_floder:
                showCreateFloderDialog();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued poll message so the Handler stops calling into a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        getContext().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Opens the editor with the entry's text, title and id as separate extras, plus the whole
     * entry serialized under "bundle". Request code 1 pairs with the reload in onActivityResult.
     * overridePendingTransition(0, 0) turns off the switch animation.
     */
    private void startCreWord(WordListBean.DataBean contentBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", contentBean);
        LogUtils.log("wordBean.getId()" +contentBean.getId());
        Intent intent = new Intent(getContext(), WordEditActivity.class);
        intent.putExtra("content", contentBean.getContext());
        intent.putExtra("title", contentBean.getTitle());
        intent.putExtra("id", contentBean.getId());
        intent.putExtra("from", true);
        intent.putExtra("intent_data", bundle);
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Listens for the app's three string actions. Registration happens once per initData and must
     * be balanced by the unregister in onDestroy.
     */
    private void registReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_type_logout");
        intentFilter.addAction("message_type_login");
        intentFilter.addAction("message_type_refresh_extract");
        getContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    //头部布局
    private void addHeaderView() {
        // Builds the tutorial header: a video card, a demo floating-window button and a demo
        // teleprompter button.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.item_word_head, null);
        wordAdapter.addHeaderView(headView);
        ConstraintLayout clClick = headView.findViewById(R.id.cl_click);
        TextView tvWindow = headView.findViewById(R.id.tv_window);
        TextView tvWord = headView.findViewById(R.id.tv_word);
        clClick.setOnClickListener(v -> {
            MobclickAgent.onEvent(MyApplication.context, "word_click", "使用教程视频");
            // A tutorial URL cached by getBanner is reused. Otherwise the first tap fetches it and
            // plays it when it arrives.
            String url = (String) SPUtil.get(MyApplication.context, "curseUrl", "");
            if (!TextUtils.isEmpty(url)) {
                showVideoDialog(url);
            }else {
                getBanner();
            }
        });
        tvWindow.setOnClickListener(v -> {
            MobclickAgent.onEvent(MyApplication.context, "word_click", "教程悬浮窗");
            // Location 999 marks this tutorial window; showFloatingWindow skips the trial-count
            // update for it.
            showFloatingWindow(getString(R.string.hintStr), 999);
        });
        tvWord.setOnClickListener(v -> {
            MobclickAgent.onEvent(MyApplication.context, "word_click", "教程提词版");
            ActivityUtils.startActivity(new WeakReference<Context>(getContext()), WordPlankActivity.class);
        });
    }

    /**
     * A new preview dialog is made for each call. The URL is set after show().
     */
    private void showVideoDialog(String url) {
        videoPreviewDialog = new VideoPreviewDialog(getContext());
        videoPreviewDialog.show();
        videoPreviewDialog.setPlayUrl(url);
    }

    private WordAlterDialog wordAlterDialog;
    /**
     * The dialog instance is reused, but its listener is replaced on each call. The callbacks
     * therefore always act on the bean and position of the latest call.
     */
    private void showAlterDialog(int type, WordListBean.DataBean bean, int position) {
        if (wordAlterDialog == null) {
            wordAlterDialog = new WordAlterDialog(getContext());
        }
        wordAlterDialog.show();
        // Any type other than 0 or 1 shows the dialog with no variant selected.
        switch (type) {
            case 1:
                wordAlterDialog.showFile();
                break;
            case 0:
                wordAlterDialog.showTxt();
                break;
        }
        wordAlterDialog.setAlterListener(new WordAlterDialog.OnAlterListener() {
            @Override
            public void onMove() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——移动");
                Intent intent = new Intent(getContext(), FileListActivity.class);
                ArrayList<Integer> idList = new ArrayList<>();
                // The id is read from bean, not from the adapter at the captured position, so a
                // list change between opening the dialog and tapping "move" keeps the same item.
                idList.add(bean.getId());
                intent.putIntegerArrayListExtra("intent_id", idList);
                startActivityForResult(intent, 9);
            }

            @Override
            public void onShareWx() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——分享到微信");
                ShareUtils.shareToWechat(getContext(), bean.getTitle(), bean.getContext());
            }

            @Override
            public void onRename() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——文件夹重命名");
                showAlterNameDialog();
            }

            @Override
            public void onDelete() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——删除");
                WarnDialog warnDialog = new WarnDialog(getContext());
                warnDialog.show();
                warnDialog.setTvContent("删除后将无法恢复，确定删除吗？");
                warnDialog.setTvSignin("确定");
                warnDialog.setListener(() -> removeTeleprompter(bean.getId()));
            }

            @Override
            public void onAlter() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "修改——编辑");
                ActivityUtils.startActivity(new WeakReference<Context>(getContext()), WordPlankActivity.class,"content", bean.getContext());
                if (bean.getFetchType() == 1){
                    editTeleprompter(bean.getId(), 0, position);
                }
            }

            @Override
            public void onWindow() {
                // Uses the adapter position as the floating-window location, so this path counts
                // against the trial limit for non-VIP users.
                showFloatingWindow(bean.getContext(), position);
            }

            @Override
            public void onRenameTitle() {
                RenameDiaolog renameFloderDialog = new RenameDiaolog(getActivity());
                renameFloderDialog.setOkListener(new RenameDiaolog.OnOkListener() {
                    @Override
                    public void onOk(String content) {
                        // Sends the new title together with the entry's current text. On success
                        // only the local title at pos is updated.
                        editTeleprompter(bean.getId(), content, bean.getContext(), position);
                    }
                });
                renameFloderDialog.show();
                renameFloderDialog.setFileName(bean.getTitle());
            }
        });
    }

    /**
     * The dialog is created once and reopened on later calls.
     */
    private void showAlterNameDialog() {
        if (alterNameDialog == null) {
            alterNameDialog = new AlterNameDialog(getActivity());
        }
        alterNameDialog.show();
    }

    /**
     * The listener is set on every call, though it always opens VipActivity with the same source
     * tag.
     */
    private void showTrialDialog(String str) {
        if (trialDialog == null) {
            trialDialog = new TrialDialog(getContext());
        }
        // The "from" extra tells VipActivity which entry point opened it.
        trialDialog.setListener(() -> ActivityUtils.startActivity(new WeakReference<Context>(getContext()), VipActivity.class, "from", "字幕管理悬浮窗"));
        trialDialog.show();
        trialDialog.setTvContent(str);
    }

    /**
     * Shown when a non-VIP user has exactly one free floating window left. Cancel still opens the
     * window and counts the use. Confirm goes to the VIP screen without dismissing this dialog.
     */
    private void showOnceDialog(String content, int location) {
        if (logoutDialog == null) {
            logoutDialog = new LogoutDialog(getContext());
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
                ActivityUtils.startActivity(new WeakReference<Context>(getContext()), VipActivity.class, "from", "字幕管理悬浮窗");
            }
        });
    }

    /**
     * The share dialog is reused, but its listener is rebuilt per call so it carries the current
     * title and text. The SRT option does nothing here.
     */
    private void showShare(String title, String context) {
        if (wordShare == null) {
            wordShare = new WordShareDialog(getContext());
        }
        wordShare.show();
        wordShare.setShareListener(new WordShareDialog.OnShareListener() {
            @Override
            public void onShareWord() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "分享_导出Word");
                showShareWordDialog(title, context);
            }

            @Override
            public void onShareTxt() {
                MobclickAgent.onEvent(MyApplication.context, "word_click", "分享_导出Txt");
                showShareTextDialog(title, context);
            }

            @Override
            public void onShareSrt() {
            }
        });
    }

    private ShareTextDialog shareTextDialog;

    /**
     * Text is set before the title, both after show(), on a dialog built once with the activity.
     */
    private void showShareTextDialog(String title, String content) {
        if (shareTextDialog == null) {
            shareTextDialog = new ShareTextDialog(getActivity());
        }
        shareTextDialog.show();
        shareTextDialog.setText(content);
        shareTextDialog.setTitle(title);
    }

    private ShareWordDialog wordDialog;

    private void showShareWordDialog( String title, String content) {
        if (wordDialog == null) {
            wordDialog = new ShareWordDialog(new WeakReference<>(getActivity()));
        }
        wordDialog.show();
        wordDialog.setText(content);
        wordDialog.setTitle(title);
        // The Word export is built from the named .docx template and shows the given background
        // image.
        wordDialog.setTemplateName("templateTxt.docx");
        wordDialog.setShareWordBg(R.mipmap.ic_share_text_word);
    }

    /**
     * The service starts only if overlay permission is granted; the canDrawOverlays helper is
     * passed true. The content and location travel as Intent extras, and the bundle sent is empty.
     */
    private void showFloatingWindow(String content, int location) {
        if (FloatingWindowHelper.canDrawOverlays(getContext(), true)) {
            Log.e("rao", "startService");
            // For non-VIP users every real entry (location not 999) reports a use to the server,
            // and the local count rises only if that call succeeds. The service starts without
            // waiting for the reply.
            if (location != 999) {
                if (AlterUsetInfoUtils.getIsVip() == 0) {
                    editLocalVideoNum();
                }
            }
            Bundle bundle = new Bundle();
            Intent intent2 = new Intent(getContext(), FloatWindowService.class);
            intent2.putExtra("bundle", bundle);
            intent2.putExtra("content", content);
            intent2.putExtra("location", location);
            getContext().startService(intent2);
        }
    }

    /**
     * Request code 9 pairs with the reload in onActivityResult when the detail screen returns
     * RESULT_OK.
     */
    private void startFloderDetail(int floderId, String title) {
        Intent intent = new Intent(getActivity(), FolderDetailActivity.class);
        intent.putExtra("intent_data", title);
        intent.putExtra("intent_id", floderId);
        // The folder title is passed as intent_data and its id as intent_id.
        startActivityForResult(intent, 9);
    }

    private void showCreateFloderDialog() {
        CreateFloderDialog renameFloderDialog = new CreateFloderDialog(getActivity());
        renameFloderDialog.setOkListener(new CreateFloderDialog.OnOkListener() {
            @Override
            public void onOk(String content) {
                createFloder(content);
            }
        });
        renameFloderDialog.show();
    }

    /**
     * The logged-out sample: two text entries with drawType 1 and four named folders, followed by
     * the -2 create tile. The tile must stay last because createFloder inserts at size()-1. Both
     * adapters are replaced with these lists.
     */
    private void initDefaultData() {
        listBean = new FolderListBean();
        WordListBean bean = new WordListBean();

        List<WordListBean.DataBean> contents = new ArrayList<>();
        List<FolderBean> classificationBeans = new ArrayList<>();
        WordListBean.DataBean bean1 = new WordListBean.DataBean();
        bean1.setTitle("你在抖音上是不是看到");
        // The sample texts come from string resources; hintStr is also the tutorial
        // floating-window text.
        bean1.setContext( getString(R.string.hintStr));
        bean1.setDrawType(1);
        WordListBean.DataBean bean2 = new WordListBean.DataBean();
        bean2.setTitle("你是不是遇到过这样的");
        bean2.setContext(getString(R.string.hintStr2));
        bean2.setDrawType(1);
        contents.add(bean1);
        contents.add(bean2);

        FolderBean folderBean1 = new FolderBean();
        folderBean1.setName("视频运营");
        FolderBean folderBean2 = new FolderBean();
        folderBean2.setName("教程教育");
        FolderBean folderBean3 = new FolderBean();
        folderBean3.setName("科技资讯");
        FolderBean folderBean4 = new FolderBean();
        folderBean4.setName("情感健康");

        classificationBeans.add(folderBean1);
        classificationBeans.add(folderBean2);
        classificationBeans.add(folderBean3);
        classificationBeans.add(folderBean4);
        bean.setClassification(classificationBeans);

        // The create tile carries only the -2 id and no name.
        FolderBean folderBean = new FolderBean();
        folderBean.setId(-2);
        classificationBeans.add(folderBean);

        wordAdapter.setNewData(contents);
        folderAdapter.setNewData(classificationBeans);
    }
    /**
     * Sets a full-size loading view as the list's empty view. The adapter shows it while the list
     * has no rows, and it goes away once rows arrive.
     */
    private void adapterConnectView(String text) {
        View emptyView = getLayoutInflater().inflate(R.layout.dialog_waitting, null);
        LinearLayout llContent = emptyView.findViewById(R.id.ll_content);
        TextView tvDes = emptyView.findViewById(R.id.tv_des);
        ViewGroup.LayoutParams layoutParams = llContent.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        llContent.setLayoutParams(layoutParams);
        tvDes.setText(text);
        tvDes.setTextColor(ContextCompat.getColor(MyApplication.context, R.color.black));
        // The text colour comes from the application context, so it does not depend on the
        // fragment being attached.
        wordAdapter.setEmptyView(emptyView);
    }

    //获取文件夹列表和台词列表（第一页）
    public void getFolderTeleprompter() {
        // Folders and entries are requested in parallel, with neither waiting for the other.
        getFolderList();
        // pageNo must be reset before the list call, because getTeleprompterList reads it to pick
        // the page.
        pageNo = 1;
        getTeleprompterList(0);
    }

    /**
     * A logged-out user gets no request and no message.
     */
    private void createFloder(String floderName) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.createFolder(AlterUsetInfoUtils.getToken(),floderName, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(BaseResponse object) {
                LogUtils.e("onNext-" + JSON.toJSONString(object));
                // The generic response data is round-tripped through JSON to map it onto
                // CreateFolderBean.
                CreateFolderBean createFolderBean = JSON.parseObject(JSON.toJSONString(object.getData()), CreateFolderBean.class);
                hideLoadingDialog();
                if (object.getStatusCode() != 200 || createFolderBean == null) {
                    showToast(object.getMessage());
                    return;
                }
                // Inserts the new folder just before the trailing create tile. Example: three
                // folders plus the tile give size 4, so the new folder goes in at index 3 and the
                // tile stays last.
                folderAdapter.getData().add(folderAdapter.getData().size()-1, createFolderBean.getClassification());
                folderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())){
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
     * position was captured at long-press time, so the row removed on success is whichever folder
     * then sits at that index.
     */
    private void deleteFloder(int position, int folderId) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.deleteFolder(folderId+"", new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(BaseResponse object) {
                LogUtils.e("onNext-" + JSON.toJSONString(object));
                if (object.getStatusCode()==200) {
                    // The server result decides the removal; on any other status the grid is left
                    // unchanged and the server message is shown.
                    folderAdapter.getData().remove(position);
                    folderAdapter.notifyDataSetChanged();
                }else {
                    showToast(object.getMessage());
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())){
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
     * The new name is applied to the row at position only after a 200 status, so a rejected name
     * never shows.
     */
    private void renameFloder(int position, int folderId, String name) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.renameFolder(folderId+"", name, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("加载中...");
            }

            @Override
            public void onNext(BaseResponse object) {
                LogUtils.e("onNext-" + JSON.toJSONString(object));
                if (object.getStatusCode()==200) {
                    folderAdapter.getData().get(position).setName(name);
                    folderAdapter.notifyDataSetChanged();
                }else {
                    showToast(object.getMessage());
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())){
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
     * Deletes an entry by id; no login check is made here. On success the adapter removes the
     * entry by id rather than by position.
     */
    public void removeTeleprompter(int id) {
        HttpEngine.removeTeleprompter(id, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("删除中...");
            }

            @Override
            public void onNext(BaseResponse object) {
                LogUtils.e("onNext-" + JSON.toJSONString(object));
                if (object.getStatusCode()==200) {
                    showToast("已删除");
                    // deleteContent takes the entry id, so this step does not depend on where the
                    // row has moved in the list.
                    wordAdapter.deleteContent(id);
                }else {
                    showToast(object.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())){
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
     * Reports one floating-window use to the server. Only on a 200 reply is the cached count
     * raised by one; failures are only logged, so the local count stays behind the server's.
     */
    public void editLocalVideoNum() {

        HttpEngine.editLocalVideoNum("editXuanfuNum",AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse object) {
                LogUtils.e("试用次数减一："+JSON.toJSONString(object));
                if (object.getStatusCode() == 200) {
                    // This count drives the gate in onFloatingWindow: 5 triggers the one-use-left
                    // warning and 6 or more blocks the window.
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

    //banner图
    private void getBanner() {
        // Fetches the tutorial list. The first item's name field is used as the video URL.
        HttpEngine.getBanner(1,new Observer<CurseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("正在获取教程...");
            }
            @Override
            public void onNext(CurseBean object) {
                LogUtils.i("视频解析onNext-" + JSON.toJSONString(object));
                if (object.getStatus() == 200) {
                    if (object.getData() != null && object.getData().size() > 0) {
                        // The URL is cached so later header taps play it without a request. An
                        // empty list caches and plays nothing.
                        SPUtil.put(MyApplication.context, "curseUrl", object.getData().get(0).getName());
                        showVideoDialog(object.getData().get(0).getName());
                    }
                } else {
                    hideLoadingDialog();
                    showToast(object.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-" + e.getMessage());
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
     * Sends the id with a new fetchType. On a 200 reply the row at pos is set to fetchType 0
     * whatever value was sent; callers in this fragment only pass 0. Errors are only logged and
     * nothing shows in the UI.
     */
    public void editTeleprompter(int id, int fetchType, int pos) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("fetchType", fetchType);
        HttpEngine.editTeleprompter(jsonObject, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse object) {
                LogUtils.e("onNext-" + JSON.toJSONString(object));
                if (object.getStatusCode() == 200) {
                    // pos is the adapter data index from the click, so it assumes the list has not
                    // changed since the tap.
                    wordAdapter.getData().get(pos).setFetchType(0);
                    wordAdapter.notifyItemChanged(pos);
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
     * 修改台词标题
     */
    public void editTeleprompter(int id, String title, String context, int pos) {
        // Edits an entry's title while resending its text. The userId comes from the cached user
        // info.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("title", title);
        jsonObject.put("context", context);
        jsonObject.put("userId", AlterUsetInfoUtils.getId());
        HttpEngine.editTeleprompter(jsonObject, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("修改中...");
            }

            @Override
            public void onNext(BaseResponse object) {
                LogUtils.e("onNext-" + JSON.toJSONString(object));
                if (object.getStatusCode() == 200) {
                    hideLoadingDialog();
                    // The title is applied at pos only on success. Any other status shows the
                    // server message, and onComplete closes the loading dialog.
                    wordAdapter.getData().get(pos).setTitle(title);
                    wordAdapter.notifyItemChanged(pos);
                } else {
                    showToast(object.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                if ("timeout".equals(e.getMessage()))
                    showToast("连接超时");
                hideLoadingDialog();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Shows a one-time tip pointing at the first row's share icon. The flag is read now but
     * checked 500 ms later, once the rows have laid out. It is saved only when the tip is actually
     * shown to a visible fragment, so a hidden or empty screen tries again on the next visibility
     * change.
     */
    public void showShareTextTip() {
        boolean showTxtTips = (boolean) SPUtil.get(getContext(), "showShareTextTip",false);
        // new Handler() binds to the calling thread's looper. Here that is the main thread,
        // because setUserVisibleHint calls it.
        new Handler().postDelayed(() -> {
            if (!showTxtTips && wordAdapter !=null && rvWord !=null && wordAdapter.getData().size()>0) {
                textTipPopupWindow = new TextTipPopupWindow(getActivity());
                // A null view means row 0 is not laid out yet, or it has no share icon; the tip is
                // then skipped without saving the flag.
                View view = wordAdapter.getViewByPosition(rvWord, 0, R.id.img_share);
                if (view == null) {
                    return;
                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                LogUtils.i("是否显示了："+getUserVisibleHint());
                if (getUserVisibleHint()) {
                    SPUtil.put(getContext(), "showShareTextTip", true);
                    // The tip sits 105 dp left of the icon, and its top is 10 dp above the icon's
                    // bottom edge.
                    textTipPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.lay_content), Gravity.NO_GRAVITY,
                            location[0] - UIUtils.dp2Px(105),
                            location[1] + view.getHeight() - UIUtils.dp2Px(10));
                }
            }
        }, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible the tip check runs again; the stored flag stops
        // it after the first display.
        if (isVisibleToUser) {
            showShareTextTip();
        }
    }

    /**
     * The next page to request; starts at 1. A successful non-empty reply sets it to the server
     * page number plus one. getFolderTeleprompter and refresh reset it to 1.
     */
    private int pageNo = 1;
    /**
     * Set on subscribe and cleared on complete or error. The scroll listener reads it to avoid
     * overlapping page requests.
     */
    private boolean isRequesting;
    WordLoadMoreView wordLoadMoreView;
    /**
     * Requests pageNo with page size 10. Logged-out callers get the sample data instead. Page 1
     * replaces the list and later pages are appended. Example: pageNo 2 returning ten rows appends
     * them and sets pageNo to 3. An empty row list or status 202 marks the end, so the scroll
     * listener stops paging.
     */
    public void getTeleprompterList(int fetchType) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            initDefaultData();
            return;
        }
        HttpEngine.getFolderTeleprompter(AlterUsetInfoUtils.getToken(), pageNo, 10, fetchType, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Set before any reply, so a scroll event during the request does not start
                // another one.
                isRequesting = true;
            }

            @Override
            public void onNext(BaseResponse object) {
                hideLoadingDialog();
                LogUtils.e("onNext-" + JSON.toJSONString(object));
                if (object.getStatusCode() == 200) {
                    WordListBean bean = JSON.parseObject(JSON.toJSONString(object.getData()), WordListBean.class);
                    LogUtils.log("onNext getPageNo"+bean.getPageNo());
                    LogUtils.log("onNext getMsg"+bean.getMsg());
                    LogUtils.log("onNext getStatus"+bean.getStatus());
                    if (bean.getRows()!=null && bean.getRows().size()>0) {
                        LogUtils.e("onNext-1");
                        // The reply's own page number, not the local pageNo, decides between
                        // replacing and appending.
                        if (bean.getPageNo() == 1) {
                            LogUtils.e("onNext-2");
                            isLoadData = true;
                            wordAdapter.setNewData(bean.getRows());
                        } else {
                            LogUtils.e("onNext-3");
                            wordAdapter.addData(bean.getRows());
                        }
                        wordAdapter.loadMoreComplete();
                        // Advances from the server's page number, so a reply for page 1 always
                        // leads to page 2 next.
                        pageNo = bean.getPageNo() + 1;
                    } else {
                        LogUtils.e("onNext-5");
                        // A 200 reply with no rows is treated as the end of the list, the same as
                        // status 202.
                        wordAdapter.loadMoreEnd();
                    }
                }else if (object.getStatusCode() == 202) {
                    //没有更多数据
                    LogUtils.e("onNext-6");
                    // When the first page is empty the old rows are cleared, for example after
                    // every entry has been moved away.
                    if (pageNo == 1) wordAdapter.setNewData(new ArrayList<>());
                    wordAdapter.loadMoreEnd();
                }else {
                    showToast(object.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage()))
                    showToast("连接超时");
                // Puts the footer into its failed state so the user can tap it to retry the same
                // pageNo.
                wordAdapter.loadMoreFail();
                isRequesting = false;
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
                isRequesting = false;
            }
        });
    }

    //获取文件夹列表
    public void getFolderList() {
        // Logged-out callers get no request, which leaves the grid as it was.
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.getFolderOver(AlterUsetInfoUtils.getToken(), new Observer<FolderListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(FolderListBean object) {
                LogUtils.e("onNext-" + JSON.toJSONString(object));
                if (object.getStatus() == 200) {
                    // The server list replaces the grid, and the -2 create tile is then appended
                    // so it always ends up last.
                    folderAdapter.setNewData(object.getData());
                    // A new placeholder is built on each load, so the tile is never counted twice.
                    FolderBean folderBean = new FolderBean();
                    folderBean.setId(-2);
                    folderAdapter.getData().add(folderBean);
                    folderAdapter.notifyDataSetChanged();
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                if ("timeout".equals(e.getMessage()))
                    showToast("连接超时");
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Returns a new list of the entries in or whose classification id equals id, keeping their
     * order. An empty input gives an empty list.
     */
    public List<WordListBean.DataBean> getWordDataById(List<WordListBean.DataBean> or, int id) {
        List<WordListBean.DataBean> e = new ArrayList<>();
        for (WordListBean.DataBean dataBean : or) {
            if (dataBean.getClassificationId()==id) {
                e.add(dataBean);
            }
        }
        return e;
    }

    /**
     * Same reload as getFolderTeleprompter, but a logged-out user gets no change at all, not the
     * sample data.
     */
    public void refresh() {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        getFolderList();
        pageNo = 1;
        getTeleprompterList(0);
    }

}
