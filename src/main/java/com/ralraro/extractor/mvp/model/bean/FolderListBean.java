/*
 * Holds the JSON mapping of the folder reply. status and msg carry the outcome, and data carries
 * the folders as FolderBean entries.
 */
package com.ralraro.extractor.mvp.model.bean;

import java.util.List;

/**
 * Reply of /getFolderOver: the user's folders in data.
 */
public class FolderListBean {

    private int status;
    private String msg;
    /**
     * Null when the reply omits data.
     */
    private List<FolderBean> data;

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

    public List<FolderBean> getData() {
        return data;
    }

    public void setData(List<FolderBean> data) {
        this.data = data;
    }
}
