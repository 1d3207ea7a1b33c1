/*
 * Wraps the link-resolve reply in a status and msg envelope whose DataBean carries the resolved
 * video path and title. Every field is a plain value set from the JSON and returned unchanged.
 */
package com.ralraro.extractor.mvp.model.bean;

/**
 * Reply of /realDyUrl: for a shared short-video link, the address of the video file without
 * watermark and the video's title.
 */
public class WatemarkBean {

    private int status;
    private String msg;
    /**
     * Stays null when the reply has no data object, so getData() must be checked before its path
     * or title is read.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as the raw string from the reply; nothing here checks that it is a usable address.
         */
        private String videoPath;
        private String videoTitle;

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }
    }
}
