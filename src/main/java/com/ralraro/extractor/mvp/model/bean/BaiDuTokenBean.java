package com.ralraro.extractor.mvp.model.bean;

/**
 * Reply of Baidu's /oauth/2.0/token: the access_token later sent as the "access_token" query
 * parameter of the OCR and translate calls.
 */
public class BaiDuTokenBean {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
