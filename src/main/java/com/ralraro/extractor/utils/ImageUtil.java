package com.ralraro.extractor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;

import com.ralraro.extractor.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves images cut out for recognition as files the OCR requests can read.
 */
public class ImageUtil {

    /**
     * Writes bitmap as a JPEG (quality 100) named by the current time into the app's picture
     * folder (external files "Pictures", or internal files when there is no external storage).
     * Returns the file path, or "" when bitmap is null or the file cannot be written.
     */
    public static String saveImageToGallery(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File dir = pictureDir();
        if (dir == null) {
            return "";
        }
        File file = new File(dir, System.currentTimeMillis() + StringUtils.getStringRandom(4) + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.close();
                out = null;
                file.delete();
                return "";
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.e("saveImageToGallery " + e.getMessage());
            file.delete();
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the data has been flushed or the file is dropped already
                }
            }
        }
    }

    /**
     * Cuts the part of bitmap inside frame (bitmap pixel coordinates, clipped to the bitmap) and
     * saves it as saveImageToGallery does. Returns the path, or "" when the frame holds no pixels
     * of the bitmap or saving fails.
     */
    public static String cropImage(Bitmap bitmap, Rect frame) {
        if (bitmap == null || frame == null) {
            return "";
        }
        Rect rect = new Rect(frame);
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
            return "";
        }
        Bitmap crop = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        String path = saveImageToGallery(crop);
        if (crop != bitmap) {
            crop.recycle();
        }
        return path;
    }

    private static File pictureDir() {
        Context context = MyApplication.context;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogUtils.e("pictureDir cannot create " + dir);
            return null;
        }
        return dir;
    }
}
