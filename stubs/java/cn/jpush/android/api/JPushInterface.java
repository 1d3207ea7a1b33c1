// Stand-in for JPush (Jiguang) cn.jpush.android.api.JPushInterface (the SDK is not served and no push
// service is reachable here). The registration id, which the app logs and sends along at login, is
// made once per install (a random UUID without dashes) on first use and kept in the app's private
// SharedPreferences, so it stays the same until the app's data is cleared.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** This install's registration id, made on first use. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }
}
