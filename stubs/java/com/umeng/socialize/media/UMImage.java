// Stand-in for Umeng share com.umeng.socialize.media.UMImage (the library is not served): an image
// to share, with the title, description and preview thumbnail that go along with it. ShareAction
// writes it to a PNG file in the app cache and hands that file to the share sheet.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMImage {

    /** Folder of the app cache for images handed to the share sheet. */
    private static final String CACHE_FOLDER = "umshare";

    private final Context context;
    private final Bitmap bitmap;
    private String title;
    private String description;
    private UMImage thumb;
    private File file;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** The image the share sheet shows as preview. */
    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumb() {
        return thumb;
    }

    /** The image as a PNG file in the app cache, written on the first call. */
    public synchronized File asFile() throws IOException {
        if (file != null && file.length() > 0) {
            return file;
        }
        File dir = new File(context.getCacheDir(), CACHE_FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, "share_" + System.currentTimeMillis() + "_" + System.identityHashCode(this) + ".png");
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                throw new IOException("cannot encode the image");
            }
        } finally {
            os.close();
        }
        file = out;
        return file;
    }
}
