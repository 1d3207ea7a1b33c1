// Stand-in for Umeng share com.umeng.socialize.weixin.view.WXCallbackActivity (the library is not
// served): the activity WeChat opens (as <package>.wxapi.WXEntryActivity) to answer a share or
// sign-in request made through WeChat's SDK. This stand-in's ShareAction hands content to Android's
// share intent and UMShareAPI signs nobody in, so no WeChat request is ever waiting for an answer:
// the activity logs what arrived and closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

    private static final String TAG = "WXCallbackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        close(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        close(intent);
    }

    private void close(Intent intent) {
        Log.i(TAG, "no WeChat request is pending, closing on " + intent);
        finish();
    }
}
