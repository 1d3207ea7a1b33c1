package com.ralraro.extractor.mvp.model.bean;

/**
 * Reply of the video upload (parsed with fastjson): status 200 when the file was accepted, msg
 * the server's text.
 */
public class UploadResponse {

    private int status;
    private String msg;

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
}
