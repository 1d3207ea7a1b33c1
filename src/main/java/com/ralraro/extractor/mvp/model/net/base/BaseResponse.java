package com.ralraro.extractor.mvp.model.net.base;

/**
 * Common reply envelope of the app server: statusCode (200 on success), message and data.
 * Callers use it raw, so data then arrives as whatever Gson made of the JSON (a map, a list, a
 * string or a Double for numbers — hence the ".0" some callers strip).
 */
public class BaseResponse<T> {

    private int statusCode;
    private String message;
    private T data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
