package com.ralraro.extractor;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.ralraro.extractor.ad.TTAdManagerHolder;
import com.ralraro.extractor.bugly.BuglyManager;
import com.ralraro.extractor.umeng.UmengManager;
import com.ralraro.extractor.utils.AppUtils;

/**
 * The process Application. onCreate only publishes the static context and instance; the
 * third-party SDKs are started by initSDK, which MainActivity calls once the user has agreed to
 * the privacy policy on the splash screen.
 */
public class MyApplication extends Application {

    /**
     * The application context, usable wherever a Context is needed outside an Activity.
     */
    public static Context context;

    private static MyApplication instance;

    /**
     * initSDK runs from MainActivity.initData, so a recreated MainActivity calls it again; the
     * SDKs are started only the first time.
     */
    private boolean sdkStarted = false;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    /**
     * 初始化第三方SDK（统计、广告、升级、下载）. Umeng reports under the channel of the
     * manifest meta-data "UMENG_CHANNEL".
     */
    public synchronized void initSDK() {
        if (sdkStarted) {
            return;
        }
        sdkStarted = true;
        String channel = AppUtils.getAppMetaData(context, "UMENG_CHANNEL");
        UmengManager.getInstance().init(context, channel);
        TTAdManagerHolder.init(context);
        BuglyManager.getInstance().init(context);
        FileDownloader.setup(context);
    }
}
