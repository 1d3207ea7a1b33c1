/*
 * Shows a waiting screen with a looping progress bar and a five-second countdown. When the
 * countdown ends, it opens the subtitle-management page through an implicit view intent and
 * finishes with RESULT_OK. initView starts two handler messages that each reschedule themselves:
 * 1000 drives the bar and 1001 drives the countdown. It also registers a receiver that closes the
 * screen on a "message_type_refresh" broadcast unless the notification hint dialog is showing.
 * getDatas sets a preference flag, asks the user to enable notifications when they are off, and
 * clears the cache once a seven-day window has passed.
 */
package com.ralraro.extractor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.utils.CacheUtil;
import com.ralraro.extractor.utils.NotificationUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.HintDialog;

public class ExtractWaitActivity extends BaseActivity {

    /**
     * Current bar value, raised by one on each 1000 message and wrapped back to 1 after it passes
     * 100.
     */
    int progress = 0;
    /**
     * Seconds left on the countdown shown in tvBack; it reaches 0 after five 1001 messages, one
     * per second.
     */
    int waitTime = 5;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.title_view)
    TitleView titleView;

    private HintDialog hintDialog;

    /**
     * Runs both timers: each case posts its own next message, so both loops keep going until
     * onDestroy removes the handler's messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    progress++;
                    // On the step from 100 to 101 the value resets to 1, so the bar starts over
                    // instead of staying full.
                    if (progress > 100) {
                        progress = 1;
                    }
                    progressBar.setProgress(progress);

                    Message message=new Message();
                    message.what=1000;
                    //延时20毫秒后执行;粗略计算进度走完一圈是2s;
                    mHandler.sendMessageDelayed(message,20);

                    break;
                case 1001:

                    // The value drops before it is shown, so the first tick, one second after
                    // initView, reads 4s.
                    waitTime--;

                    tvBack.setText("返回字幕管理页等待（" + waitTime + "s）");

                    // After the fifth tick this opens the same page as the back link and finishes
                    // with RESULT_OK.
                    if (waitTime == 0) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("scheme://extractormain/inform?informId=1")));
                        setResult(RESULT_OK);
                        finish();
                    }

                    mHandler.sendEmptyMessageDelayed(1001, 1000);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_wait;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        //添加销毁监听
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        // Starts the progress loop, which case 1000 then keeps running.
        Message message=new Message();
        message.what=1000;
        //延时20毫秒后执行;粗略计算进度走完一圈是2s;
        mHandler.sendMessageDelayed(message,20);

        // Starts the countdown one second from now.
        mHandler.sendEmptyMessageDelayed(1001,1000);

        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registReciver();
    }

    @Override
    protected void getDatas() {
        // Sets the "isCreate" preference to true each time this screen loads its data.
        SPUtil.put(MyApplication.context,"isCreate", true);

        // When notifications are disabled, the hint dialog offers a shortcut to the notification
        // settings.
        if(!NotificationUtils.isNotificationEnabled()){
            showHintDialog();
        }

        // 缓存清理 7天
        long chache_date = (long) SPUtil.get(MyApplication.context, "cache_date", 0L);
        long currentTime = System.currentTimeMillis();
        // On the first run the current time is stored as the start of the window. On later runs
        // the cache is cleared, and the window restarts, once more than seven whole days have
        // passed. For example, 8.5 days truncates to 8 and clears, while 7.9 days truncates to 7
        // and does not.
        if (chache_date == 0) {
            SPUtil.put(MyApplication.context, "cache_date", currentTime);
        } else {

            // Converts milliseconds to whole days with integer division, which drops any part of a
            // day.
            long day = (currentTime - chache_date) / 1000 / 60 / 60 / 24;
            if (day > 7) {
                CacheUtil.clearAllCache(mActivity);
                SPUtil.put(MyApplication.context, "cache_date", currentTime);
            }
        }
    }


    @OnClick({R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                //通过Intent隐式调用跳转到字幕管理页
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("scheme://extractormain/inform?informId=1")));
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a visible hint dialog before the window goes away.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        super.onDestroy();
        // Removes the pending 1000 and 1001 messages so neither loop runs after this point.
        mHandler.removeCallbacksAndMessages(null);

        unregisterReceiver(broadcastReceiver);
    }

    private void showHintDialog() {
        // The dialog instance is reused, and the OK listener is set again on each show.
        if(hintDialog==null){
            hintDialog = new HintDialog(this);
        }
        hintDialog.show();
        hintDialog.setAlterListener(new HintDialog.OnAlterListener() {
            @Override
            public void onOK() {
                NotificationUtils.gotoNotificationSetting(ExtractWaitActivity.this);
            }
        });
    }

    private void registReciver(){
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction("message_type_refresh");
        ExtractWaitActivity.this.registerReceiver(broadcastReceiver, intFilter);
    }

    /**
     * The field initializer runs when the activity is constructed, so the receiver exists before
     * initView registers it.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast closes this screen unless the hint dialog is showing, which leaves the
            // user free to finish with the notification prompt.
            if (intent.getAction().equals("message_type_refresh")) {
                if(hintDialog!=null && hintDialog.isShowing()){
                    return;
                }
                finish();
            }
        }
    };
}
