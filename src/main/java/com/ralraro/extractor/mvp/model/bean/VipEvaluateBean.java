/*
 * Holds two parallel sets of card content, each made of an int image value, a title, a label and a
 * text. The only constructor fills all eight fields at once, and plain getters and setters then
 * read or replace them one by one.
 */
package com.ralraro.extractor.mvp.model.bean;

public class VipEvaluateBean {
    private int imgUrl;
    private int imgUrl2;
    private String title;
    private String title2;
    private String label;
    private String label2;
    private String conten;
    private String conten2;

    /**
     * Arguments alternate between the first and second set: imgUrl then imgUrl2, title then
     * title2, and so on. Each pair shares a type, so swapping two of them still compiles and only
     * moves content into the wrong set.
     */
    public VipEvaluateBean(int imgUrl, int imgUrl2, String title, String title2, String label, String label2, String conten, String conten2) {
        this.imgUrl = imgUrl;
        this.imgUrl2 = imgUrl2;
        this.title = title;
        this.title2 = title2;
        this.label = label;
        this.label2 = label2;
        this.conten = conten;
        this.conten2 = conten2;
    }

    public int getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(int imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getConten2() {
        return conten2;
    }

    public void setConten2(String conten2) {
        this.conten2 = conten2;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(int imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConten() {
        return conten;
    }

    public void setConten(String conten) {
        this.conten = conten;
    }
}
