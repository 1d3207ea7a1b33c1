package com.ralraro.extractor.utils;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Status bar styling through ImmersionBar.
 */
public class ImmersionUtils {

    /**
     * Gives the window a solid status bar of the colour resource colorRes, with dark icons when
     * darkFont is true, and keeps the content below the bar.
     */
    public static void setTopColor(ImmersionBar immersionBar, int colorRes, boolean darkFont) {
        if (immersionBar == null) {
            return;
        }
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(colorRes)
                .statusBarDarkFont(darkFont)
                .fullScreen(false)
                .init();
    }
}
