/*
 * Stand-in for the Baidu OCR SDK's AccessToken (com.baidu.ocr.sdk.model, not served): the token
 * Baidu's server hands out for a valid licence. There is no such server here, so OCR never obtains
 * one (see OCR.initAccessToken); recognition itself would be done by the Debian program
 * /usr/bin/tesseract (package tesseract-ocr).
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
