/*
 * Pairs a text item with a flag telling whether it is a URL; both fields are package-private, so
 * same-package code can read them without the getters.
 */
package com.ralraro.extractor.mvp.model.bean;

/**
 * 功能：排版实体类
 */
public class TypesettingBean {

    boolean isUrl;  // 是否是图片链接
    String str;  // 内容

    public TypesettingBean() {
    }

    public TypesettingBean(String str, boolean isUrl) {
        this.str = str;
        this.isUrl = isUrl;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public boolean isUrl() {
        return isUrl;
    }

    public void setUrl(boolean url) {
        isUrl = url;
    }
}
