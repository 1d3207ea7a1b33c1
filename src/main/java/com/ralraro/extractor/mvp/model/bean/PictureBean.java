package com.ralraro.extractor.mvp.model.bean;

import java.util.List;

/**
 * A picture album. From the server (ImagesBean.dataList) it brings desc and the picture urls in
 * pics; locally it records the saved album: fileName is the base name of its files, imgPathList
 * their paths, downloadPosition the next picture to fetch. Albums read back from MediaStore fill
 * title, path, progress and lastModified.
 */
public class PictureBean {

    /**
     * 图集文案
     */
    private String desc;
    /**
     * 图片地址
     */
    private List<String> pics;
    private String title;
    private String fileName;
    private String path;
    private List<String> imgPathList;
    private int downloadPosition;
    /**
     * Download progress in percent; 100 for albums already on disk.
     */
    private int progress;
    /**
     * Milliseconds since the epoch.
     */
    private long lastModified;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<String> getImgPathList() {
        return imgPathList;
    }

    public void setImgPathList(List<String> imgPathList) {
        this.imgPathList = imgPathList;
    }

    public int getDownloadPosition() {
        return downloadPosition;
    }

    public void setDownloadPosition(int downloadPosition) {
        this.downloadPosition = downloadPosition;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
