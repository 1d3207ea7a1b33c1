// Stand-in for Umeng share com.umeng.socialize.UMShareAPI (the library is not served): the entry of
// social sign-in. There is no sign-in service behind this stand-in (no Umeng, WeChat or QQ
// accounts are reachable), so every getPlatformInfo ends in the listener's onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Context context;
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The one instance of the process. */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * Sign-in with the platform: reports onStart, then onError with the reason it cannot be done
     * here.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        String reason;
        if (PlatformConfig.getAppId(platform) == null) {
            reason = platform + " is not set up (PlatformConfig has no app id for it)";
        } else {
            reason = platform + " sign-in" + (config.needAuthOnGetUserInfo() ? " with authorization" : "")
                    + " is not available in " + context.getPackageName() + ": there is no sign-in service";
        }
        listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new UnsupportedOperationException(reason));
    }
}
