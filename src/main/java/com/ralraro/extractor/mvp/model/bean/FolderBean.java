package com.ralraro.extractor.mvp.model.bean;

import java.io.Serializable;

/**
 * A script folder (classification). id -2 marks the local "create folder" tile, which has no
 * server id. Serializable because WordListBean, which is passed in Bundles, holds a list of them.
 */
public class FolderBean implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
