/*
 * Carries one audio item's details and play state: text fields for name, singer, path, length and
 * size, plus progress, a saved local path, a play-state int, a format string, a duration in
 * milliseconds and two flags. Each field has one getter and setter that store and return values
 * unchanged. The class is Serializable, and every field is a String or a primitive, so an instance
 * can be written out with Java serialization.
 */
package com.ralraro.extractor.mvp.model.bean;

import java.io.Serializable;

public class MusicInfoBean implements Serializable {

    private String mName;  // 音乐名
    private String mSinger;  // 演唱者
    private String mPath;
    private String mLength;  // 时长
    private String mSize;  // 大小
    /**
     * Defaults to 0, so an item whose id was never set reads as id 0.
     */
    private int id;

    private float progress = 0;//进度
    private String loacalPath;//保存到本地的路径
    private int playState;//播放状态

    private String fileExtensionName;//文件格式

    /**
     * Kept apart from the text mLength; setting one never updates the other, so the two can
     * disagree.
     */
    private long duration;//以毫秒为单位的时长

    private boolean isLocal;//本地音频

    private boolean isPrepare;//是否可以播放音乐

    public String getFileExtensionName() {
        return fileExtensionName;
    }

    public void setFileExtensionName(String fileExtensionName) {
        this.fileExtensionName = fileExtensionName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Bean-style accessors for the isLocal field: isLocal reads it and setLocal writes it
     * directly.
     */
    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public void setPrepare(boolean prepare) {
        isPrepare = prepare;
    }

    public String getmLength() {
        return mLength;
    }

    public void setmLength(String mLength) {
        this.mLength = mLength;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getLoacalPath() {
        return loacalPath;
    }

    public void setLoacalPath(String loacalPath) {
        this.loacalPath = loacalPath;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public String getmSize() {
        return mSize;
    }

    public void setmSize(String mSize) {
        this.mSize = mSize;
    }

    public String getmSinger() {
        return mSinger;
    }

    public void setmSinger(String mSinger) {
        this.mSinger = mSinger;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
