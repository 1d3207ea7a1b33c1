/*
 * Static holder whose init method passes the given context straight to the private doInit step.
 */
package com.ralraro.extractor.ad;

import android.content.Context;

public class TTAdManagerHolder {

    private static final String TAG = "TTAdManagerHolder";
    private static boolean sInit = false;
    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context)  {
    }
}
