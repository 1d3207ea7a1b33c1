// Stand-in for JPush (Jiguang) cn.jpush.android.api.JPluginPlatformInterface (the SDK is not served):
// the helper through which JPush connects vendor push channels (HMS and the like) while an activity
// is started. There is no push service here, so onStart/onStop only log that no vendor channel is
// connected for the activity.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class JPluginPlatformInterface {

    private static final String TAG = "JPluginPlatform";

    private final Context context;

    public JPluginPlatformInterface(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onStart(Activity activity) {
        Log.d(TAG, activity.getClass().getSimpleName() + " started in " + context.getPackageName()
                + ": no vendor push channel to connect");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, activity.getClass().getSimpleName() + " stopped: no vendor push channel to release");
    }
}
