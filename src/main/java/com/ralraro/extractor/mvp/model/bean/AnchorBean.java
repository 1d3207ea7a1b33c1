package com.ralraro.extractor.mvp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /appBanner/getAnchorVoice: the dubbing voices (anchors) in data.
 */
public class AnchorBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One voice. Serializable because the anchor picker hands the chosen one back to DubActivity
     * as the "anchor_data" extra.
     */
    public static class DataBean implements Serializable {

        /**
         * Voice id sent to the speech service, e.g. "maoxiaomei".
         */
        private String voice;
        /**
         * Display name, e.g. "猫小美".
         */
        private String title;
        private String remark;
        /**
         * Avatar url.
         */
        private String url;
        /**
         * Which speech backend speaks this voice, e.g. "阿里"; DubActivity compares it with
         * equals, so it must not be null once a voice is in use.
         */
        private String type;
        /**
         * Whether this row's sample is playing (the play icon's selected state).
         */
        private boolean select;

        public String getVoice() {
            return voice;
        }

        public void setVoice(String voice) {
            this.voice = voice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
