// Stand-in for EasyPhotos com.huantansheng.easyphotos.builder.AlbumBuilder (the library is not
// served): the settings of one album or camera session, started with start(SelectCallback) (result
// through the callback) or start(int requestCode) (result through the caller's onActivityResult, as
// the ArrayList<Photo> extra "keyOfEasyPhotosResult").
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {

    private final Activity activity;
    private final boolean camera;
    private final boolean showCamera;
    private final int maxCount;
    private String fileProviderAuthority;
    private boolean onlyVideo;

    private AlbumBuilder(Activity activity, boolean camera, boolean showCamera, int maxCount) {
        this.activity = activity;
        this.camera = camera;
        this.showCamera = showCamera;
        this.maxCount = maxCount;
    }

    public static AlbumBuilder album(Activity activity, boolean showCamera, int maxCount) {
        return new AlbumBuilder(activity, false, showCamera, maxCount);
    }

    public static AlbumBuilder camera(Activity activity) {
        return new AlbumBuilder(activity, true, true, 1);
    }

    /** Authority of the app's FileProvider, through which the camera app writes the photo. */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    /**
     * The EasyPhotos album offers a collage ("puzzle") menu after picking. The system picker the
     * stand-in uses has no such menu, so there is nothing to switch and the builder is returned as
     * it is.
     */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    /**
     * The EasyPhotos album offers a clear-selection menu. The system picker the stand-in uses has
     * no such menu, so there is nothing to switch and the builder is returned as it is.
     */
    public AlbumBuilder setCleanMenu(boolean shouldShow) {
        return this;
    }

    /** The album lists videos instead of images. */
    public AlbumBuilder onlyVideo() {
        this.onlyVideo = true;
        return this;
    }

    /** Opens the album or camera; the result reaches callback on the main thread. */
    public void start(SelectCallback callback) {
        Intent intent = intent();
        intent.putExtra(EasyPhotosActivity.EXTRA_CALLBACK_ID, EasyPhotosActivity.register(callback));
        activity.startActivity(intent);
    }

    /**
     * Opens the album or camera for a result: the caller's onActivityResult(requestCode, RESULT_OK,
     * data) gets the items as data.getParcelableArrayListExtra("keyOfEasyPhotosResult"); a cancel
     * comes back as RESULT_CANCELED without data.
     */
    public void start(int requestCode) {
        activity.startActivityForResult(intent(), requestCode);
    }

    private Intent intent() {
        Intent intent = new Intent(activity, EasyPhotosActivity.class);
        intent.putExtra(EasyPhotosActivity.EXTRA_CAMERA, camera);
        intent.putExtra(EasyPhotosActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EasyPhotosActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EasyPhotosActivity.EXTRA_ONLY_VIDEO, onlyVideo);
        intent.putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, fileProviderAuthority);
        return intent;
    }
}
