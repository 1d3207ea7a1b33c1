// Stand-in for Umeng share com.umeng.socialize.PlatformConfig (the library is not served): the app
// ids the app registers for WeChat and QQ. Sharing here goes through Android's share sheet, which
// needs no id; the ids tell UMShareAPI which platforms the app set up.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String> APP_IDS = new EnumMap<>(SHARE_MEDIA.class);

    /** WeChat (chat and moments). The secret is not kept: nothing here signs in to WeChat. */
    public static synchronized void setWeixin(String appId, String appSecret) {
        APP_IDS.put(SHARE_MEDIA.WEIXIN, appId);
        APP_IDS.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    /** QQ (chat and zone). The key is not kept: nothing here signs in to QQ. */
    public static synchronized void setQQZone(String appId, String appKey) {
        APP_IDS.put(SHARE_MEDIA.QQ, appId);
        APP_IDS.put(SHARE_MEDIA.QZONE, appId);
    }

    /** The app id set for the platform, or null when it was never set. */
    static synchronized String getAppId(SHARE_MEDIA platform) {
        return APP_IDS.get(platform);
    }
}
