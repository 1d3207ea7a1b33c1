package com.ralraro.extractor.utils;

import android.app.Activity;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.Glide4Engine;

/**
 * Opens the EasyPhotos album for one image or one video. The pick comes back to the activity's
 * onActivityResult(requestCode, ..) as data.getParcelableArrayListExtra("keyOfEasyPhotosResult")
 * (ArrayList&lt;Photo&gt;); a fragment's caller passes its activity, which forwards the result.
 */
public class PictureFileUtil {

    /**
     * One image from the album.
     */
    public static void openImgEasyPhotos(Activity activity, int requestCode) {
        EasyPhotos.createAlbum(activity, false, true, 1, Glide4Engine.getInstance())
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(requestCode);
    }

    /**
     * One video from the album.
     */
    public static void openVideoEasyPhotos(Activity activity, int requestCode) {
        EasyPhotos.createAlbum(activity, false, true, 1, Glide4Engine.getInstance())
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .onlyVideo()
                .start(requestCode);
    }
}
