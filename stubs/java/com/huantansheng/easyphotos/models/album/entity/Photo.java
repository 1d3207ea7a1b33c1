// Stand-in for EasyPhotos com.huantansheng.easyphotos.models.album.entity.Photo (the library is not
// served): one picked or taken image or video, handed back in SelectCallback.onResult and in the
// "keyOfEasyPhotosResult" ArrayList extra of the album's result intent.
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    /** Absolute path of a local file holding the item (a copy in the app cache when the picker gave no readable file). */
    public String path;
    /** The uri the picker or the camera gave for the item. */
    public Uri uri;

    public Photo(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    protected Photo(Parcel in) {
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
