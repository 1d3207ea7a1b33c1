package com.ralraro.extractor.utils;

import android.content.Context;
import android.content.res.Resources;

import com.ralraro.extractor.MyApplication;

/**
 * Screen measurement helpers.
 */
public class UIUtils {

    /**
     * dp to px with the application's display density, rounded to the nearest pixel.
     */
    public static int dp2Px(int dp) {
        float density = MyApplication.context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Height of the status bar in px, read from the system dimension "status_bar_height"; 0 when
     * the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
