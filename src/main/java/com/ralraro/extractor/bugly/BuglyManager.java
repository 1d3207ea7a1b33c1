/*
 * A lazily created single instance whose init and checkVersion methods have empty bodies, so
 * calling them currently has no effect.
 */
package com.ralraro.extractor.bugly;

import android.content.Context;

public class BuglyManager {
    private static BuglyManager buglyManager;


    public static BuglyManager getInstance() {
        if (buglyManager == null) {
            buglyManager = new BuglyManager();
        }
        return buglyManager;
    }

    public void init(Context context) {
    }

    /**
     * 检查更新
     */
    public void checkVersion() {
    }
}
