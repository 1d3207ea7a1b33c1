/*
 * Wraps a single FolderBean held in the classification field, read and replaced only through its
 * getter and setter.
 */
package com.ralraro.extractor.mvp.model.bean;

//文件夹
public class CreateFolderBean {
    private FolderBean classification;

    public FolderBean getClassification() {
        return classification;
    }

    public void setClassification(FolderBean classification) {
        this.classification = classification;
    }
}
