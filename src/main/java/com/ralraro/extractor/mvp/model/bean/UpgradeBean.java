package com.ralraro.extractor.mvp.model.bean;

import java.io.Serializable;

/**
 * Reply of /getBugly: the newest published version of the app in data.
 */
public class UpgradeBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable because it is handed to UpgradeActivity in a Bundle.
     */
    public static class DataBean implements Serializable {

        /**
         * Passed back to /getBuglyDown to count the download.
         */
        private int id;
        private String title;
        /**
         * Release notes; "|" or "｜" separates lines.
         */
        private String explain;
        private String versionName;
        /**
         * A numeric string, compared with the installed versionCode.
         */
        private String versionCode;
        private String apkUrl;
        /**
         * 1 = forced update: the dialog cannot be skipped.
         */
        private int force;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getApkUrl() {
            return apkUrl;
        }

        public void setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }
    }
}
