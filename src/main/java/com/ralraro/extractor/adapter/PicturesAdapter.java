/*
 * Shows a list of picture paths or URLs, each as one row of the shared little-video item layout.
 * Glide loads every item into that row's thumbnail view, and the list starts empty until callers
 * add items.
 */
package com.ralraro.extractor.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;

import java.util.ArrayList;

/**
 * 图片详情的整页列表：每项是一张图片的本地路径或网址。和 LittleVideoAdapter 共用条目布局，
 * 图片就放在缩略图位置上。Starts empty.
 */
public class PicturesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * A fresh, mutable list is handed to the base adapter, so items can be appended to it later.
     */
    public PicturesAdapter() {
        super(R.layout.littlevideo_recyclerview_item, new ArrayList<String>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The picture takes the place of the video thumbnail in the shared row layout.
        ImageView iv_thumb_item = helper.getView(R.id.iv_thumb_item);
        // Glide takes a file path and a URL alike.
        Glide.with(mContext).load(item).into(iv_thumb_item);
    }
}
