/*
 * A background thread that finds images under Config.PATH_VIDEOFILE whose path contains "tuji",
 * newest first, and groups them into albums. The grouping key is the first 22 characters of each
 * title. The first image of each run of adjacent equal keys becomes a cover, and every kept image
 * whose path contains that key goes into the cover's path list. The listener, which must be set
 * before start(), receives only the covers, on this thread.
 */
package com.ralraro.extractor.thread;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.ralraro.extractor.Config;
import com.ralraro.extractor.mvp.model.bean.PictureBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 遍历本地图集图片的线程
 */

public class PicturesThread extends Thread {

    private Context mContext;
    private List<PictureBean> videoInfoList;
    private String filePath;
    LocalVideoInfoCompeletListener localVideoInfoCompeletListener;

    public PicturesThread(Context context) {
        Log.e("LocalVideoThread", "LocalVideoThread");
        videoInfoList = new ArrayList<>();
        mContext = context;
    }
    @Override
    public void run() {
        super.run();
        if (mContext != null) {
            // Video.Media.DATA and Images.Media.DATA name the same shared path column, so this
            // filter applies to the image query.
            String selection = MediaStore.Video.Media.DATA + " like ?";
            String[] selectionArgs = {Config.PATH_VIDEOFILE+"%"};//只查找 PATH_VIDEOFILE 目录下的图片
// Media.EXTERNAL_CONTENT_URI 方法获取内容提供者查询到外部设备的图片
    Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED+ " DESC");
    if(null != cursor){
        while (cursor.moveToNext()){
            //获得每个图片的title
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
            //获得每个图片的路径
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            //获取创建日期
            long date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            // Only images whose path contains "tuji" are kept. Others under the folder are
            // ignored.
            if(path.contains("tuji")){
                PictureBean pictureBean  = new PictureBean();
                pictureBean.setTitle(title);
                pictureBean.setFileName(title);
                pictureBean.setPath(path);
                pictureBean.setProgress(100);
                // DATE_ADDED is in seconds, so it is scaled to milliseconds.
                pictureBean.setLastModified(date_added * 1000);
                videoInfoList.add(pictureBean);
            }

        }
            cursor.close();
        }
        }
        //按标题前22个字符分组，每组取第一张
        List<PictureBean> tempList  =  new ArrayList<>();
        // Grouping only compares each key with the one before it, so same-album images must be
        // adjacent in date order. Keys A, A, B, A give three covers: A, B and A.
        String oldTitle= null ;
        for (PictureBean bean:videoInfoList) {
          // Every kept title must be at least 22 characters long for this substring.
          String  cha  = bean.getTitle().substring(0,22);
          // For the first image, oldTitle is still null, so the image becomes a cover if its key
          // is non-empty.
          if(TextUtils.isEmpty(oldTitle)){
              if(!TextUtils.isEmpty(cha)){
                  tempList.add(bean);
              }
          }else if(!cha.equals(oldTitle)){
              tempList.add(bean);
          }
            oldTitle = cha;
        }
        for (PictureBean bean:tempList) {
            List<String> imgPathList = new ArrayList<>();
            String cha  = bean.getTitle().substring(0,22);
            for (PictureBean bean2:videoInfoList) {
                // Matches the key against each image's path, not its title, and scans the whole
                // list. Two covers with the same key therefore get the same full path list.
                if(bean2.getPath().contains(cha)){
                    imgPathList.add(bean2.getPath());
                }
            }
            bean.setImgPathList(imgPathList);
        }
        // Only the covers are delivered. The images of each album are reached through its path
        // list.
        if (localVideoInfoCompeletListener != null) {
            localVideoInfoCompeletListener.onComeleted(tempList);
        }
    }

    public void setLocalVideoInfoCompeletListener(LocalVideoInfoCompeletListener localVideoInfoCompeletListener) {
        this.localVideoInfoCompeletListener = localVideoInfoCompeletListener;
    }

    public interface LocalVideoInfoCompeletListener {
        public void onComeleted(List<PictureBean> videoInfoList);
    }


}
