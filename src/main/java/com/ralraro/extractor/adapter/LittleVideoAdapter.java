/*
 * Shows videos as thumbnails, starting from an empty list. Glide loads each item's local video
 * path into its thumbnail view, using the adapter's context.
 */
package com.ralraro.extractor.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.VideoInfo;

import java.util.ArrayList;

public class LittleVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    public LittleVideoAdapter() {
        super(R.layout.littlevideo_recyclerview_item, new ArrayList<VideoInfo>());
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        ImageView iv_thumb_item = helper.getView(R.id.iv_thumb_item);
        Glide.with(mContext).load(item.getVideoLocalPath()).into(iv_thumb_item);
    }
}
