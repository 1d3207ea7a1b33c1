package com.ralraro.extractor.mvp.model.bean;

import java.io.Serializable;

/**
 * One video of an account's weight report. Serializable because WeightBean, which holds a list
 * of them, is passed as an extra.
 */
public class VideoBean implements Serializable {

    /**
     * Cover picture url.
     */
    private String cover;
    /**
     * Video address; its last "/" segment names the saved file.
     */
    private String video;
    /**
     * 点赞数
     */
    private int digCount;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getDigCount() {
        return digCount;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }
}
