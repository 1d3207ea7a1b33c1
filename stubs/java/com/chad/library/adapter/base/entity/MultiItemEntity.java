// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.entity.MultiItemEntity
// (the library is not served): an item that tells BaseMultiItemQuickAdapter which row layout it uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /**
     * The view type of this item; BaseMultiItemQuickAdapter inflates the layout registered for it
     * with addItemType.
     */
    int getItemType();
}
