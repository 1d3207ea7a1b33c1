package com.ralraro.extractor.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.ralraro.extractor.mvp.model.bean.MusicInfoBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Local audio/video files as list entries.
 */
public class MusicUtils {

    /**
     * A list entry for the media file at path: name (with extension), path, extension, size text
     * (e.g. "3.27MB"), duration in ms and its "mm:ss" / "HH:mm:ss" text, marked local. The
     * duration stays 0 when the file cannot be read as media, which callers use to drop it. null
     * when no file is at path.
     */
    public static MusicInfoBean getLocalVideoData(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        MusicInfoBean bean = new MusicInfoBean();
        String name = file.getName();
        bean.setmName(name);
        bean.setmPath(file.getAbsolutePath());
        int dot = name.lastIndexOf('.');
        bean.setFileExtensionName(dot >= 0 ? name.substring(dot + 1) : "");
        bean.setmSize(FileSizeUtil.formetFileSize(file.length()));
        bean.setLocal(true);

        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(value)) {
                duration = Long.parseLong(value.trim());
            }
        } catch (RuntimeException e) {
            // Not a media file the retriever can open, or a non-numeric duration.
            LogUtils.e("getLocalVideoData " + path + ": " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // released or never opened
            }
        }
        bean.setDuration(duration);
        SimpleDateFormat format = new SimpleDateFormat(duration / 1000 >= 60 * 60 ? "HH:mm:ss" : "mm:ss", Locale.getDefault());
        // GMT so the millisecond count formats as an elapsed time, not as a local clock time.
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        bean.setmLength(format.format(new Date(duration)));
        return bean;
    }

    /**
     * Newest first by last-modified time, then by name, so files written later head the list.
     */
    public static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            int byTime = Long.compare(f2.lastModified(), f1.lastModified());
            if (byTime != 0) {
                return byTime;
            }
            return f1.getName().compareTo(f2.getName());
        }
    }
}
