package com.ralraro.extractor.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /appBanner/getBanner: the tutorial videos. Unlike most replies it carries message,
 * not msg. Serializable because TeachActivity can receive it whole in a Bundle.
 */
public class CurseBean implements Serializable {

    private int status;
    private String message;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One tutorial: name is the video address that is played (and cached as "curseUrl"), url the
     * cover picture.
     */
    public static class DataBean implements Serializable {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
