/*
 * Holds one video entry with paths, names, timing, size, progress values, attached-music data and
 * several flags, each reached through its own getter and setter. Three fields are exposed under
 * other names: picturePath through getCover and setCover, title through getText and setText, and
 * videoPath through getVideo and setVideo. The class is Serializable, and toString prints only a
 * subset of the fields.
 */
package com.ralraro.extractor.mvp.model.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private float progress = 0;//进度

    /**
     * Starts as an empty string rather than null, as videoName does, so a length or isEmpty check
     * on a fresh object does not throw.
     */
    private String videoLocalPath = "";//本地路径文件
    private String videoName = "";
    private long lastModified;
    /**
     * Only musicName and musicLocalPath get an empty-string default in this declaration;
     * picturePath, title and videoPath start null, so getCover, getText and getVideo can return
     * null until set.
     */
    private String picturePath, title, videoPath, musicName = "", musicLocalPath = "";
    /**
     * width, height and musicProgress all start at 0.0 until their setters run.
     */
    private float width, height, musicProgress = 0;//音乐进度;
    /**
     * Boxed Long rather than long, so both start null; unboxing getTotalDrution() into a long
     * before setTotalDrution has run throws NullPointerException.
     */
    private Long totalDrution, musicTotalDrution;//毫秒单位的时长长度
    /**
     * Text form kept separately from totalDrution; setting one never updates the other, so a bean
     * can hold totalDrution 90000 while this string still has an older value.
     */
    private String videoTotalDution;//hh:mm:ss 的时长
    private long musicLastModified;
    /**
     * The three flags start false and are read back through isChecked, isSave and isSendEntrance.
     */
    private  boolean isChecked;
    private  boolean isSave;
    private  boolean sendEntrance;//是否来自发布过来的

    private int type;
    private String fileSize;//文件大小

    private String oldPath;//旧文件路劲

    public String getOldPath() {
        return oldPath;
    }

    public void setOldPath(String oldPath) {
        this.oldPath = oldPath;
    }

    public int getType() {
        return type;
    }

    public boolean isSendEntrance() {
        return sendEntrance;
    }

    public void setSendEntrance(boolean sendEntrance) {
        this.sendEntrance = sendEntrance;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getVideoTotalDution() {
        return videoTotalDution;
    }

    public void setVideoTotalDution(String videoTotalDution) {
        this.videoTotalDution = videoTotalDution;
    }

    public String getFileSize() {
        return fileSize;
    }

    public long getMusicLastModified() {
        return musicLastModified;
    }

    public void setMusicLastModified(long musicLastModified) {
        this.musicLastModified = musicLastModified;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicLocalPath() {
        return musicLocalPath;
    }

    public void setMusicLocalPath(String musicLocalPath) {
        this.musicLocalPath = musicLocalPath;
    }

    public float getMusicProgress() {
        return musicProgress;
    }

    public void setMusicProgress(float musicProgress) {
        this.musicProgress = musicProgress;
    }

    public Long getMusicTotalDrution() {
        return musicTotalDrution;
    }

    public void setMusicTotalDrution(Long musicTotalDrution) {
        this.musicTotalDrution = musicTotalDrution;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public Long getTotalDrution() {
        return totalDrution;
    }

    public void setTotalDrution(Long totalDrution) {
        this.totalDrution = totalDrution;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getCover() {
        return picturePath;  // 获取封面
    }

    public void setCover(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getText() {
        return title;  // 获取文本提取
    }

    public void setText(String title) {
        this.title = title;
    }

    public String getVideo() {
        return videoPath;  // 获取视频提取
    }

    public void setVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Labels differ from field names: picturePath prints as cover, title as text and videoPath as
     * video, matching their getters. Fields such as type, fileSize, width, height and the music
     * values are left out of the output.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "cover='" + picturePath + '\'' +
                ", text='" + title + '\'' +
                ", video='" + videoPath + '\'' +
                ", progress=" + progress +
                ", videoLocalPath='" + videoLocalPath + '\'' +
                ", videoName='" + videoName + '\'' +
                ", lastModified=" + lastModified +
                '}';
    }
}
