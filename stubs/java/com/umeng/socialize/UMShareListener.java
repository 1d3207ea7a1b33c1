// Stand-in for Umeng share com.umeng.socialize.UMShareListener (the library is not served): hears
// how a ShareAction.share() went.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    /** The share is about to be handed to the share sheet. */
    void onStart(SHARE_MEDIA platform);

    /** The share sheet (or the platform's app) was opened with the content. */
    void onResult(SHARE_MEDIA platform);

    /** The content could not be handed on. */
    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
