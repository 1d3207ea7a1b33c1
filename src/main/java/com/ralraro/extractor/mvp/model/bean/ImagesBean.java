package com.ralraro.extractor.mvp.model.bean;

/**
 * Reply of /imagesVideoUrl: resCode 200 with the parsed album (description and picture urls) in
 * dataList, or an error text in resDesc.
 */
public class ImagesBean {

    private int resCode;
    private String resDesc;
    private PictureBean dataList;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResDesc() {
        return resDesc;
    }

    public void setResDesc(String resDesc) {
        this.resDesc = resDesc;
    }

    public PictureBean getDataList() {
        return dataList;
    }

    public void setDataList(PictureBean dataList) {
        this.dataList = dataList;
    }
}
