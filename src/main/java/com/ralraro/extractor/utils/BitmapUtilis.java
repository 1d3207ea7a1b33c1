package com.ralraro.extractor.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Saving bitmaps as image files and into the system album.
 */
public class BitmapUtilis {

    /**
     * Saves bitmap into the system album under fileName (e.g. "1710000000000aB3xY.png"). On
     * Android 10 and later it goes through MediaStore into Pictures/; before that it is written to
     * the public Pictures folder and handed to the media scanner. An absolute fileName is written
     * to that path instead, as saveCover does. The format follows the extension (png, else JPEG).
     * Returns false when nothing could be saved.
     */
    public static boolean saveBitmapNew(Activity activity, String fileName, Bitmap bitmap) {
        if (bitmap == null || fileName == null) {
            return false;
        }
        if (new File(fileName).isAbsolute()) {
            return saveCover(activity, fileName, bitmap);
        }
        Bitmap.CompressFormat format = formatOf(fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                LogUtils.e("saveBitmapNew: MediaStore refused " + fileName);
                return false;
            }
            OutputStream out = null;
            try {
                out = resolver.openOutputStream(uri);
                if (out == null || !bitmap.compress(format, 100, out)) {
                    throw new IOException("cannot write " + uri);
                }
                out.flush();
            } catch (IOException e) {
                LogUtils.e("saveBitmapNew " + e.getMessage());
                closeQuietly(out);
                resolver.delete(uri, null, null);
                return false;
            }
            closeQuietly(out);
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            return true;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return saveCover(activity, new File(dir, fileName).getAbsolutePath(), bitmap);
    }

    /**
     * Writes bitmap to the file path (creating its folder; PNG for a ".png" name, else JPEG) and
     * asks the media scanner to add it to the album. Returns false when the file cannot be
     * written.
     */
    public static boolean saveCover(Activity activity, String path, Bitmap bitmap) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            LogUtils.e("saveCover cannot create " + parent);
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(formatOf(path), 100, out)) {
                throw new IOException("compress failed for " + path);
            }
            out.flush();
        } catch (IOException e) {
            LogUtils.e("saveCover " + e.getMessage());
            closeQuietly(out);
            file.delete();
            return false;
        }
        closeQuietly(out);
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }

    private static Bitmap.CompressFormat formatOf(String name) {
        return name.toLowerCase(Locale.ROOT).endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing more can be done with this stream
            }
        }
    }
}
