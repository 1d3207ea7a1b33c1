/*
 * Stand-in for the Aliyun NUI SDK's CommonUtils (com.alibaba.idst.nui, not served). The SDK copied
 * its model files out of the APK's assets into a workspace; the stand-in's model is the US-English
 * one the Debian package pocketsphinx-en-us installs for /usr/bin/pocketsphinx_continuous
 * (package pocketsphinx), so there is nothing to copy and the workspace is that model directory.
 */
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    /**
     * True when the workspace is usable: the recogniser program and its model are installed.
     */
    public static boolean copyAssetsData(Context context) {
        return new File(SphinxRecognizer.POCKETSPHINX).canExecute()
                && SphinxRecognizer.modelPresent(new File(getModelPath(context)));
    }

    /**
     * The workspace the app passes back to NativeNui.initialize as "workspace".
     */
    public static String getModelPath(Context context) {
        return SphinxRecognizer.MODEL_DIR;
    }
}
