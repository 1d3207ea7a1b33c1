/*
 * Wraps Umeng SDK setup, page analytics and social login behind one shared instance. preInit and
 * init pass the same app key together with a channel supplied by the caller. The resume and pause
 * methods bracket each screen's session and page timing.
 */
package com.ralraro.extractor.umeng;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmengManager {
    private static UmengManager um = null;

    public static UmengManager getInstance() {
        // Created on the first call and returned on every later call.
        if (um == null) {
            um = new UmengManager();
        }
        return um;
    }

    /* 初始化umeng，并设置appkey和channel */
    public void init(Context context, String channelName){
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", channelName, 1, "");
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Registers the app credentials for the two social platforms that login can later target
        // through SHARE_MEDIA.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public void preInit(Context context,String channelName){
        UMConfigure.preInit(context, "YOUR_UMENG_APPKEY",channelName);
    }

    /* 设置umeng的log信息 */
    public void setLog(boolean isLog) {
        UMConfigure.setLogEnabled(isLog);
        // Encryption is turned off on every call, whatever the value of isLog.
        UMConfigure.setEncryptEnabled(false);
    }

    /* resume */
    public void UAppOnResume(Context context, String activityName) {
        MobclickAgent.onResume(context);
        // The page starts after onResume, and UAppOnPause ends it before onPause, so each page
        // interval sits inside the session interval.
        MobclickAgent.onPageStart(activityName);
    }
    /* pause */
    public void UAppOnPause(Context context, String activityName) {
        MobclickAgent.onPageEnd(activityName);
        MobclickAgent.onPause(context);
    }

    /* login */
    public void login(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        UMShareConfig config = new UMShareConfig();
        // Asks the SDK to authorize while it fetches user info. The result, or a failure, arrives
        // later through listener rather than as a return value.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        umShareAPI.setShareConfig(config);
        umShareAPI.getPlatformInfo(activity, platform, listener);
    }
}
