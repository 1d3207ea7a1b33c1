// Stand-in for EasyPhotos com.huantansheng.easyphotos.callback.SelectCallback (the library is not
// served): receives what the album or the camera of AlbumBuilder.start(SelectCallback) returned.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    /**
     * @param photos     the picked or taken items, each with a readable file path
     * @param isOriginal true when the files are the originals (never compressed here)
     */
    public abstract void onResult(ArrayList<Photo> photos, boolean isOriginal);

    /** Nothing was picked or taken. */
    public abstract void onCancel();
}
