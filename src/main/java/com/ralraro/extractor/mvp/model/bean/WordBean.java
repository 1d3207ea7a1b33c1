/*
 * Marks a list entry with an int item type that a multi-type adapter reads through getItemType to
 * choose the entry's view.
 */
package com.ralraro.extractor.mvp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class WordBean implements Serializable, MultiItemEntity {



    private int ItemType;
    public void setItemType(int itemType) {
        this.ItemType = itemType;
    }
    @Override
    public int getItemType() {
        return ItemType;
    }


    public WordBean(int ItemType){

        this.ItemType = ItemType;
    }

}
