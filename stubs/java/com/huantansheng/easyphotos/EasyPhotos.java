// Stand-in for EasyPhotos com.huantansheng.easyphotos.EasyPhotos (the library is not served): entry
// points of the photo/video album and of the camera. Both return an AlbumBuilder whose start(..)
// opens the stand-in's invisible ui.EasyPhotosActivity, which hands over to the system picker or
// the system camera.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.Glide4Engine;

public class EasyPhotos {

    /**
     * The album.
     *
     * @param isShowCamera whether the picker also offers taking a new photo (needs
     *                     setFileProviderAuthority)
     * @param useWidth     whether the caller wants image sizes read; the stand-in's Photo carries
     *                     none, so this changes nothing
     * @param maxCount     most items that may be picked; more than 1 lets the picker select several
     * @param imageEngine  the image engine of the album; the system picker draws its own
     *                     thumbnails, so it is not asked for anything
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, int maxCount,
                                           Glide4Engine imageEngine) {
        return AlbumBuilder.album(activity, isShowCamera, maxCount);
    }

    /**
     * The camera: one photo taken with the system camera into a file of the app cache, shared with
     * the camera app through the FileProvider given to setFileProviderAuthority.
     *
     * @param useWidth whether the caller wants image sizes read; the stand-in's Photo carries none
     */
    public static AlbumBuilder createCamera(Activity activity, boolean useWidth) {
        return AlbumBuilder.camera(activity);
    }
}
