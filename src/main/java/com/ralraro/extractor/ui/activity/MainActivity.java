/*
 * Hosts the app's three-tab main screen: a pager that does not swipe holds the home, word and mine
 * fragments, the bottom navigation bar switches between them, and each switch restyles the status
 * bar. Startup runs through the base class hooks. initData prepares the adapter, the push plugin
 * and the storage folder. initView builds the tabs and picks the first page from the launch
 * intent. getDatas fetches banner and user data into shared preferences. A local broadcast
 * receiver and onNewIntent let other screens jump to the word tab, or start splitting a long video
 * into ten-minute pieces with FFmpeg, one piece after another. The shared-preference flag
 * "isCreate" marks that the word tab's folder list must be reloaded once.
 */
package com.ralraro.extractor.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.jpush.android.api.JPluginPlatformInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.MainViewpagerAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.bugly.UpgradeActivity;
import com.ralraro.extractor.mvp.model.bean.CurseBean;
import com.ralraro.extractor.mvp.model.bean.UpgradeBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.ui.fragment.HomeFragment;
import com.ralraro.extractor.ui.fragment.MimeFragment;
import com.ralraro.extractor.ui.fragment.WordFragment;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.AppUtils;
import com.ralraro.extractor.utils.DateUtils;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.NotificationUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.utils.TimeUtils;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.view.ProhibitScrollViewPager;
import com.ralraro.extractor.view.dialog.HintDialog;
import com.ralraro.extractor.view.dialog.PermissionTipDialog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegProgress;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.ResourceSubscriber;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Bound by MainActivity_ViewBinding. Its page indices follow the order of mFragments: 0 is
     * home, 1 is word and 2 is mine.
     */
    @BindView(R.id.container_view)
    ProhibitScrollViewPager containerView;
    /**
     * Menu item positions 0 to 2 mirror the pager pages, so any code that shows the word page also
     * checks getItem(1).
     */
    @BindView(R.id.bnve)
    BottomNavigationView bnve;
    private MainViewpagerAdapter viewpagerAdapter;
    private HomeFragment createdFragment;
    /**
     * Filled once in initView, and the list order fixes each fragment's page index.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private WordFragment wordFragment;
    private MimeFragment mimeFragment;
    private JPluginPlatformInterface jPluginPlatformInterface;
    /**
     * Created lazily by showPermisssTipDialog and then reused, so openPermission can dismiss the
     * same instance it showed.
     */
    PermissionTipDialog permissionTipDialog;
    /**
     * Registered in initView for three actions and unregistered in onDestroy. Each action is a
     * different way for other parts of the app to steer this screen.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_type_word")) {
                toWordFragment();
            } else if (intent.getAction().equals("message_type_refresh")) {
                // The null check skips the page switch if the views are not bound yet, but
                // refreshData still runs either way.
                if (bnve != null) {
                    immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                    bnve.getMenu().getItem(1).setChecked(true);
                    containerView.setCurrentItem(1, false);
                }
                refreshData();
            } else if (intent.getAction().equals("message_type_long_video")) {
                // The extras give the source path, the total length in milliseconds and the index
                // of the piece to cut. Both ints fall back to 0, so a broadcast without extras
                // starts at the first piece.
                String videoUrl = intent.getStringExtra("path");
                int duration = intent.getIntExtra("duration", 0);
                int order = intent.getIntExtra("order", 0);
                runFFmpegRxJava(videoUrl, duration, order);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        MyApplication.getInstance().initSDK();
        // initView calls setFragmentList on this adapter, so initData must run before initView.
        viewpagerAdapter = new MainViewpagerAdapter(getSupportFragmentManager());
        jPluginPlatformInterface = new JPluginPlatformInterface(this);

        //创建根目录
        createRootFilePath();
    }

    @Override
    protected void initView() {
        // Sets light status-bar text first; the page choice further down sets it again to match
        // the tab that is shown.
        immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
        // Paired with unregisterReceiver in onDestroy.
        registReciver();
        bnve.setOnNavigationItemSelectedListener(this);
        // A null tint list keeps the icons' own colours instead of tinting them with the bar's
        // colour.
        bnve.setItemIconTintList(null);
        bnve.setLabelVisibilityMode(3);
        clearToast(bnve);
        createdFragment = new HomeFragment();
        wordFragment = new WordFragment();
        mimeFragment = new MimeFragment();
        mFragments.add(createdFragment);
        mFragments.add(wordFragment);
        mFragments.add(mimeFragment);
        viewpagerAdapter.setFragmentList(mFragments);
        containerView.setAdapter(viewpagerAdapter);
        // A launch URI whose informId query parameter is "1" opens on the word page. A missing URI
        // or any other value opens on home with dark status-bar text.
        Uri uri = getIntent().getData();
        String isOfficeIntent = "";
        if (uri != null) {
            isOfficeIntent = uri.getQueryParameter("informId");
        }
        if ("1".equals(isOfficeIntent)) {
            immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
            containerView.setCurrentItem(1);
            bnve.getMenu().getItem(1).setChecked(true);
        } else {
            immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
            containerView.setCurrentItem(0);
        }
        containerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // When the home fragment asks for the word page, the folder list is reloaded directly
        // instead of through the isCreate flag.
        createdFragment.setCreateListener(new HomeFragment.OnCreateListener() {
            @Override
            public void onOCR() {
                immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                containerView.setCurrentItem(1);
                bnve.getMenu().getItem(1).setChecked(true);
                if (wordFragment != null) {
                    wordFragment.getFolderTeleprompter();
                }
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        String registrationID = JPushInterface.getRegistrationID(MyApplication.context);
        LogUtils.i("极光推送id+" + registrationID);
        String date = String.valueOf(SPUtil.get(MyApplication.context, "date", ""));
        // The stored date is empty on first run; otherwise DateUtils.checktime compares it with
        // today's date string from TimeUtils. When either holds, today's date is stored first and
        // then the upgrade check runs, so the check waits until checktime reports true again.
        if (TextUtils.isEmpty(date) || DateUtils.checktime(date, TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF))) {
            SPUtil.put(MyApplication.context, "date", TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF));
            getBugly();
        }
    }

    @Override
    protected void getDatas() {
        // Both requests run asynchronously and mostly just write results into shared preferences.
        getBanner();
        getConsumerInfo();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_hot:
                immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
                MobclickAgent.onEvent(MyApplication.context, "main_click", "创作");
                containerView.setCurrentItem(0, false);
                break;
            case R.id.item_create:
                immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                MobclickAgent.onEvent(MyApplication.context, "main_click", "台词");
                // The word tab consumes the isCreate flag the same way refreshData does, then
                // calls refresh every time it is opened.
                boolean isCreate = (boolean) SPUtil.get(MyApplication.context, "isCreate", false);
                if (isCreate) {
                    if (wordFragment != null) {
                        wordFragment.getFolderTeleprompter();
                    }
                    SPUtil.put(MyApplication.context, "isCreate", false);
                }
                containerView.setCurrentItem(1, false);
                if (wordFragment != null) {
                    wordFragment.refresh();
                }
                break;
            case R.id.item_mine:
                immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                MobclickAgent.onEvent(MyApplication.context, "main_click", "我的");
                containerView.setCurrentItem(2, false);
                if (mimeFragment != null) {
                    // The mine tab reloads user info each time it is opened.
                    mimeFragment.getConsumerInfo();
                }
                break;
        }
        return true;
    }

    /**
     * Called for the word broadcast. It sets the checked menu item and the page together, because
     * no page listener updates the bar when the pager changes.
     */
    public void toWordFragment() {
        refreshData();
        immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
        bnve.getMenu().getItem(1).setChecked(true);
        containerView.setCurrentItem(1, false);
    }

    /**
     * Unlike the tab switches, this fits the layout to the system windows and paints a solid
     * status-bar colour.
     */
    public void setTopColor(int color) {
        immersionBar.fitsSystemWindows(true).statusBarColor(color).statusBarDarkFont(false).fullScreen(false).init();
    }

    /**
     * Reloads the word tab's folders only when isCreate is true, then clears the flag so later
     * calls do nothing until it is set again. The flag is cleared even when wordFragment is null.
     */
    private void refreshData() {
        boolean isCreate = (boolean) SPUtil.get(MyApplication.context, "isCreate", false);
        if (isCreate) {
            if (wordFragment != null) {
                wordFragment.getFolderTeleprompter();
            }
            SPUtil.put(MyApplication.context, "isCreate", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("main:onActivityResult");
        // Request codes 0, 1 and 3 are passed on to the home fragment; any other code is only
        // logged.
        switch (requestCode) {
            case 1:
            case 0:
            case 3:
                if (createdFragment != null) {
                    createdFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("onNewIntent重新启动啦");
        // A missing entryType yields 999, which never equals 1, so only intents that set it to 1
        // ask for permissions.
        int entryType = intent.getIntExtra("entryType", 999);
        if (entryType == 1) {
            openPermission();
        }
        Uri uri = intent.getData();
        String isOfficeIntent = "";
        if (uri != null) {
            isOfficeIntent = uri.getQueryParameter("informId");
        }
        // Uses the same informId check as initView. Here the flag is cleared because the folder
        // list is reloaded directly below, and the home fragment's extract dialog is closed.
        if ("1".equals(isOfficeIntent)) {
            SPUtil.put(MyApplication.context, "isCreate", false);
            immersionBar.transparentStatusBar().statusBarDarkFont(false).init();
            containerView.setCurrentItem(1);
            bnve.getMenu().getItem(1).setChecked(true);
            if (createdFragment != null) {
                createdFragment.dissmissExtractDialog();
            }

            if (wordFragment != null) {
                // If notifications are off, a hint dialog offers a shortcut to the notification
                // settings. The folder reload happens either way.
                boolean notificationEnabled = NotificationUtils.isNotificationEnabled();
                if (!notificationEnabled) {
                    HintDialog hintDialog = new HintDialog(mActivity);
                    hintDialog.show();
                    hintDialog.setAlterListener(new HintDialog.OnAlterListener() {
                        @Override
                        public void onOK() {
                            NotificationUtils.gotoNotificationSetting(mActivity);
                        }
                    });
                }
                wordFragment.getFolderTeleprompter();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the lifecycle call to the push plugin object created in initData.
        if (jPluginPlatformInterface != null) {
            jPluginPlatformInterface.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (jPluginPlatformInterface != null) {
            jPluginPlatformInterface.onStop(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When this activity is the task root, Back sends the whole task to the background instead
        // of finishing the screen. Other keys, and Back when this is not the root, go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isTaskRoot()) {
                moveTaskToBack(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void createRootFilePath() {
        //创建录音文件夹
        LogUtils.e("版本SDK_INT" + Build.VERSION.SDK_INT);
        // From Android 10 on, only the app-specific wav folder is logged. On older versions the
        // shared audio folder from Config is created.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            LogUtils.e("Android10私有文件路径" + getExternalFilesDir("wav"));
        } else {
            FileUtils.createDir(Config.AUDIO_PATH);
            LogUtils.e("Android10以下");
        }
    }

    private void showPermisssTipDialog(String str) {
        // Keeps one dialog and reuses it; the tip text is set after show.
        if (permissionTipDialog == null) {
            permissionTipDialog = new PermissionTipDialog(mActivity);
        }
        permissionTipDialog.show();
        permissionTipDialog.setTvTip(str);
    }

    /**
     * 打开权限
     */
    private void openPermission() {
        // The storage tip stays up while the system request runs, and the callback dismisses it
        // whatever the result.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("储存权限使用说明:\n用于选择照片、视频，保存照片、视频等场景");
        }
        RxPermissionsUtils.permiss(this, RxPermissionsUtils.PERMISSIONS_CAMERA, permission -> {
            if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
                permissionTipDialog.dismiss();
            }
            // The capture screen opens only on the camera grant, and only when storage is not
            // lacking. A denial where no rationale should be shown leads to a toast and a call to
            // setPermission.
            if (permission.granted) {
                if (permission.name.equals(Manifest.permission.CAMERA) && !RxPermissionsUtils.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent getCamera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    getCamera.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(getCamera);
                }
            } else {
                if (!permission.shouldShowRequestPermissionRationale) {
                    ToastUtil.showLongToast("该权限未授权，请前往设置页设置");
                    RxPermissionsUtils.setPermission();
                }
            }
        });
    }

    private void registReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_type_word");
        intentFilter.addAction("message_type_refresh");
        intentFilter.addAction("message_type_long_video");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 获取banner图
     */
    private void getBanner() {
        // Requests banners with argument 1. On status 200 the first item's name is cached as
        // curseUrl, and an empty list leaves the old value in place. Any other status only hides
        // the loading dialog.
        HttpEngine.getBanner(1, new Observer<CurseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(CurseBean t) {
                LogUtils.i("视频解析onNext-" + JSON.toJSONString(t));
                if (t.getStatus() == 200) {
                    if (t.getData() != null && t.getData().size() > 0) {
                        CurseBean.DataBean dataBean = t.getData().get(0);
                        SPUtil.put(MyApplication.context, "curseUrl", dataBean.getName());
                    }
                } else {
                    hideLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-" + e.getMessage());
                // Only an error whose message is exactly "timeout" is shown to the user; other
                // errors are just logged.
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
     * Relies on the navigation view's first child being the menu view, with its children in menu
     * order, so child i holds the view whose id is the i-th in the list. Each item view swallows
     * long presses, because returning true consumes them. Each is also resized to 15 dp square,
     * which is 45 pixels at a density of 3.
     */
    public void clearToast(BottomNavigationView btdBottom) {
        List<Integer> noCleanings = new ArrayList<>();
        noCleanings.add(R.id.item_hot);
        noCleanings.add(R.id.item_create);
        noCleanings.add(R.id.item_mine);
        ViewGroup menuView = (ViewGroup) btdBottom.getChildAt(0);
        for (int i = 0; i < noCleanings.size(); i++) {
            int itemId = noCleanings.get(i);
            /*noinspection ConstantConditions*/
            View iv = menuView.getChildAt(i).findViewById(itemId);
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) iv.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            layoutParams.height = (int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
            layoutParams.width = (int) TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
            iv.setLayoutParams(layoutParams);
        }
    }

    //获取用户信息并缓存
    public void getConsumerInfo() {
        // Returns without a request when AlterUsetInfoUtils.getId yields 999.
        int id = AlterUsetInfoUtils.getId();
        if (id == 999) {
            return;
        }
        HttpEngine.getConsumerInfo(String.valueOf(id), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse response) {
                // On status 200 the whole response is stored as JSON under userInfo, written
                // through both the activity and the application context, and two boolean flags are
                // set to true. Any other status changes nothing.
                if (response.getStatusCode() == 200) {
                    SPUtil.put(MainActivity.this, "userInfo", JSON.toJSONString(response));
                    SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(response));
                    SPUtil.put(MyApplication.context, "old_version_user", true);
                    SPUtil.put(MyApplication.context, "show_time_change", true);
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

    private void getBugly() {
        // The channel comes from the UMENG_CHANNEL manifest meta-data and is sent with the upgrade
        // request. Only status 200 responses reach openBugly, and errors are ignored.
        String channel = AppUtils.getAppMetaData(MyApplication.context, "UMENG_CHANNEL");
        LogUtils.i("渠道：" + channel);
        HttpEngine.getBugly(channel, new Observer<UpgradeBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(UpgradeBean bean) {
                if (bean.getStatus() == 200) {
                    openBugly(bean.getData());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void openBugly(UpgradeBean.DataBean bean) {
        if (bean == null) return;
        // Opens the upgrade screen only when the installed version code is lower than the
        // server's, which is parsed from a string. For example, 12 installed against "13" opens
        // it, and 13 against "13" does not. The data travels in a Bundle extra named bundle.
        if (AppUtils.getVersionCode(MyApplication.context) < Integer.valueOf(bean.getVersionCode())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
            Intent intent = new Intent();
            intent.setClass(MyApplication.context, UpgradeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initView.
        unregisterReceiver(broadcastReceiver);
    }

    /*RxJava+RxFFmpeg调用FFmpeg命令，按10分钟一段分割视频*/
    boolean isLast = false;

    /**
     * Cuts one piece per call, starting at order times ten minutes in milliseconds. onComplete
     * then calls this method for the next order, so pieces are made strictly one after another. A
     * failed piece is only logged, which ends the chain.
     */
    private void runFFmpegRxJava(String videoUrl, int duration, int order) {
        LogUtils.log("runFFmpegRxJava order:" + order);
        // A timestamp plus five random characters gives each piece its own file name under
        // Config.ROOT_PATH.
        String outFile = Config.ROOT_PATH+"/" +System.currentTimeMillis() + StringUtils.getStringRandom(5) + ".mp4";
        FileUtils.createDir(Config.ROOT_PATH);
        int startDuration = order * 10 * 60 * 1000;
        int splitDuration = 10 * 60 * 1000;
        // The piece that reaches or passes the end is the last one and is trimmed. For 25 minutes
        // (1,500,000 ms), orders 0 and 1 cut 600,000 ms each. Order 2 starts at 1,200,000, and
        // 1,800,000 is at least the duration, so it cuts 300,000 ms and is last. At exactly 20
        // minutes, order 1 is already last with a full piece.
        if (startDuration + splitDuration >= duration) {
            //分割最后一个视频，并跳出递归
            splitDuration = duration - startDuration;
            isLast = true;
        } else {
            isLast = false;
        }
        // Copied to a local because the callback runs later, and by then the shared isLast field
        // may have changed.
        final boolean last = isLast;
        // This string is only logged; the array below is what actually runs. Times pass through
        // convertSecondsToTime after integer division, so sub-second remainders are dropped. -c
        // copy copies the streams without re-encoding.
        String command = "ffmpeg -y -i " + videoUrl + " -ss " + StringUtils.convertSecondsToTime(startDuration / 1000) + " -t " + StringUtils.convertSecondsToTime(splitDuration / 1000) + " -c copy " + outFile;
        LogUtils.log("cmd:" + command);
        //逐项构建参数，避免路径中的空格被拆开
        String[] commands = {"ffmpeg", "-y", "-i", videoUrl, "-ss", StringUtils.convertSecondsToTime(startDuration / 1000),
                "-t", StringUtils.convertSecondsToTime(splitDuration / 1000), "-c", "copy", outFile};
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(new ResourceSubscriber<RxFFmpegProgress>() {
                    @Override
                    public void onNext(RxFFmpegProgress progress) {
                        LogUtils.log("onNext:" + progress.progress);
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.log("onError:" + order + t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.log("onComplete:" + order);
                        // Each finished piece is handed to the media scanner. After that, either
                        // the next order is cut or, after the last piece, the success screen
                        // opens.
                        MediaScannerConnection.scanFile(MainActivity.this, new String[]{outFile}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                        if (!last) {
                            runFFmpegRxJava(videoUrl, duration, order + 1);
                        } else {
                            startActivity(new Intent(mActivity, LongVideoSuccActivity.class));
                        }
                    }
                });
    }
}
