package com.ralraro.extractor.mvp.model.bean;

/**
 * A translation language: the name shown (e.g. "中文") and the code sent to the translate API
 * (e.g. "zh", or "auto" for detection).
 */
public class TranLanguageBean {

    private String language;
    private String type;

    public TranLanguageBean(String language, String type) {
        this.language = language;
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public String getType() {
        return type;
    }
}
