/*
 * Stand-in for the Baidu OCR SDK's GeneralResult (com.baidu.ocr.sdk.model, not served): a
 * recognition answer in Baidu's JSON shape {"log_id":..,"words_result_num":n,"words_result":
 * [{"words":".."},..]}, built from the output of the Debian program /usr/bin/tesseract (package
 * tesseract-ocr).
 */
package com.baidu.ocr.sdk.model;

public class GeneralResult {

    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
