/*
 * An Android service that shows a floating window through FloatingWindowHelper, using the word
 * list, text and position carried by each start intent. onCreate builds the helper once. A later
 * start with a bundle shows the window at the intent's width and height. A start without one
 * clears or re-adds the helper's hidden view, depending on entryType. The static isStart flag is
 * true from onCreate until onDestroy, and onDestroy also removes any window still showing.
 */
package com.ralraro.extractor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.widget.FloatingWindowHelper;

public class FloatWindowService extends Service{
    private View mExampleViewB;
    private FloatingWindowHelper mFloatingWindowHelper;
    /**
     * Public and static, so other code can check it without binding. It is set in onCreate and
     * reset in onDestroy.
     */
    public static boolean isStart = false;//服务是否启动
    /**
     * The receiver below matches this action to show the window at its default size.
     */
    public static String ACTION_CLICK = "action_click";

    /**
     * intent.getAction() must be non-null here. Any action other than ACTION_CLICK is ignored.
     */
    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CLICK)){
                onClick();
            }
        }
    };
    private Bundle bundle;
    private WordListBean listBean;
    private String content;
    private int location;
    private int entryType;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isStart = true;
        mFloatingWindowHelper = new FloatingWindowHelper(this);
        mExampleViewB = LayoutInflater.from(this).inflate(R.layout.widget_test_view, null, false);
        Log.e("rao","FloatWindowService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //服务启动多次，只更新Param
            LogUtils.i("onStartCommand");
            // These fields are overwritten on every start, so each new start replaces the data
            // used for the next window.
            bundle = intent.getBundleExtra("bundle");
            entryType = intent.getIntExtra("entryType",0);
            // Without a bundle, entryType 1 clears the hidden view and 2 re-adds it with hideStr.
            // Any other value, including the default 0, does nothing.
            if(bundle!=null){
                listBean = (WordListBean) bundle.getSerializable("content");
                content = intent.getStringExtra("content");
                location = intent.getIntExtra("location",0);
                onClick(intent.getIntExtra("width",0),intent.getIntExtra("height",0));
            }else{
                if(mFloatingWindowHelper!=null){
                    if(entryType ==1)
                    mFloatingWindowHelper.clearHide();
                    else if(entryType ==2)
                        mFloatingWindowHelper.addHideView(mFloatingWindowHelper.hideStr);
                }
            }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start is pending.
        return START_NOT_STICKY;
    }

    /**
     * Shows the window at a fixed 200 by 100 and first stores first_starrt as true and isHideView
     * as false. If the window is already showing, it only shows a toast.
     */
    private void onClick() {
        Log.e("rao","onClick");
        if (!mFloatingWindowHelper.isShow()) {
            Log.e("rao","onClick2");
            SPUtil.put(MyApplication.context,"first_starrt",true);
            SPUtil.put(MyApplication.context,"isHideView",false);
            mFloatingWindowHelper.setListBean(listBean);
            mFloatingWindowHelper.setLocation(location);
            mFloatingWindowHelper.addView(200, 100, true,content);
        }else {
            Log.e("rao","onClick3");
            ToastUtil.showToast("悬浮窗已显示");
        }
    }
    /**
     * Uses the caller's width and height both as the window size and as the video size. A missing
     * extra arrives here as 0. Unlike onClick(), it writes no preferences.
     */
    private void onClick(int width,int height) {
        Log.e("rao","onClick");
        if (!mFloatingWindowHelper.isShow()) {
            Log.e("rao","onClick2");
            mFloatingWindowHelper.setListBean(listBean);
            mFloatingWindowHelper.setLocation(location);
            mFloatingWindowHelper.setVideoWidth(width);
            mFloatingWindowHelper.setVideoHeight(height);
            mFloatingWindowHelper.addView(width, height, true,content);
        }else {
            Log.e("rao","onClick3");
            ToastUtil.showToast("悬浮窗已显示");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("注销广播");
        isStart = false;
        clear();
    }

    /**
     * Clears only when the helper exists and its window is showing, so the "关闭" toast appears only
     * when something is actually closed.
     */
    private void clear() {
        if (mFloatingWindowHelper != null && mFloatingWindowHelper.isShow()) {
            ToastUtil.showToast("关闭");
            mFloatingWindowHelper.clear();
        }
    }

}
