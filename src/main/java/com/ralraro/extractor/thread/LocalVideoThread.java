/*
 * A background thread that queries MediaStore for videos under Config.PATH_VIDEOFILE, newest
 * first, and turns up to 15 of them into VideoInfo records with a formatted duration and size. run
 * skips entries without a positive duration. It then passes the list to the listener once, on this
 * thread. The listener must be set before start(), or the list is built and never delivered.
 */
package com.ralraro.extractor.thread;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.ralraro.extractor.Config;
import com.ralraro.extractor.mvp.model.bean.VideoInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 遍历本地所有到视频文件的线程
 */

public class LocalVideoThread extends Thread {

    private Context mContext;
    private List<VideoInfo> videoInfoList;
    private String filePath;
    LocalVideoInfoCompeletListener localVideoInfoCompeletListener;

    public LocalVideoThread(Context context) {
        Log.e("LocalVideoThread", "LocalVideoThread");
        videoInfoList = new ArrayList<>();
        mContext = context;
    }
    @Override
    public void run() {
        super.run();
        if (mContext != null) {
            // LIKE with the folder path followed by % matches every stored path that starts with
            // that folder, including paths in its subfolders.
            String selection = MediaStore.Video.Media.DATA + " like ?";
            String[] selectionArgs = {Config.PATH_VIDEOFILE+"%"};//只查找 PATH_VIDEOFILE 目录下的视频
            Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    , null, selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");//根据视频的添加时间排序，按照倒叙排列
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                    String display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    long date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                    // DURATION is in milliseconds. It is read as an int and widened to long.
                    long totalDrution = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));//时长
                    long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));//文件大小
                    // Entries with a zero or negative duration get no record.
                    if (totalDrution <=0) {
                        continue;
                    }
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setVideoName(title);
                    videoInfo.setVideoLocalPath(path);
                    videoInfo.setProgress(100);
                    // DATE_ADDED is stored in seconds, so it is scaled to milliseconds.
                    videoInfo.setLastModified(date_added * 1000);
                    videoInfo.setTotalDrution(totalDrution);
                    // The millisecond duration is formatted as a time after the epoch in UTC, so
                    // no local offset is added to the hours. For example, 3725000 ms is 3725 s,
                    // which is at least 3600, so it gives "01:02:05". 125000 ms gives "02:05".
                    SimpleDateFormat formatter = new SimpleDateFormat(totalDrution / 1000 >= 3600 ? "HH:mm:ss" : "mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    videoInfo.setVideoTotalDution(formatter.format(totalDrution));
                    videoInfo.setFileSize(formetFileSize(fileSize));
                    // This check runs after the 16th row's record is built, so that record is
                    // dropped and the list holds at most 15.
                    if (videoInfoList.size() >= 15) {
                        break;
                    }
                    videoInfoList.add(videoInfo);
                }
                cursor.close();
            }
        }

        if (localVideoInfoCompeletListener != null) {
            localVideoInfoCompeletListener.onComeleted(videoInfoList);
        }
    }

    public void setLocalVideoInfoCompeletListener(LocalVideoInfoCompeletListener localVideoInfoCompeletListener) {
        this.localVideoInfoCompeletListener = localVideoInfoCompeletListener;
    }

    public interface LocalVideoInfoCompeletListener {
        public void onComeleted(List<VideoInfo> videoInfoList);
    }

    /**
     * Picks the unit by 1024-based thresholds and formats with "#.00". For example, 500 gives
     * "500.00B" and 1536 gives "1.50KB". Zero is handled on its own because "#.00" would render it
     * as ".00".
     */
    public String formetFileSize(long fileS) {//转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else {
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
        }
        return fileSizeString;
    }



}
