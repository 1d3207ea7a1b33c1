package com.ralraro.extractor.utils;

import com.ralraro.extractor.MyApplication;

/**
 * Where this copy of the app was distributed from.
 */
public class PlaceUtils {

    /**
     * The distribution channel named by the manifest meta-data "UMENG_CHANNEL" (e.g. a store name
     * such as "oppo"); "" when the manifest names none. Used as the first part of the order
     * source "place_version_source" and for the version line on the about page.
     */
    public static String placeName() {
        String channel = AppUtils.getAppMetaData(MyApplication.context, "UMENG_CHANNEL");
        return channel == null ? "" : channel;
    }
}
