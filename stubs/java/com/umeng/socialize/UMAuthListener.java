// Stand-in for Umeng share com.umeng.socialize.UMAuthListener (the library is not served): hears
// how a UMShareAPI.getPlatformInfo (sign-in with a social platform) went.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMAuthListener {

    /** Action code of getPlatformInfo in onError. */
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, int action, Throwable t);
}
