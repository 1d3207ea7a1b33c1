/*
 * Lists downloaded videos. Each row shows the local video's thumbnail and its total duration, with
 * the play icon shown and the mask hidden. It uses the single-layout base with the download-video
 * row layout. The constructor casts the context to Activity, so any other context throws.
 */
package com.ralraro.extractor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.VideoInfo;

import java.text.SimpleDateFormat;

public class DownloadVideoAdapter extends BaseSingleRecycleviewAdapter<VideoInfo> {
    Activity mActivity;
    SimpleDateFormat formatter;

    public DownloadVideoAdapter(Context context) {
        super(context);
        mActivity = (Activity) context;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        ImageView item_history = helper.getView(R.id.item_history);
        ImageView iconPlayer = helper.getView(R.id.iconplayer);
        TextView durtion = helper.getView(R.id.durtion);
        TextView tvCreateTime = helper.getView(R.id.tv_create_time);
        View masked = helper.getView(R.id.masked);
        durtion.setText(item.getVideoTotalDution());
        // An empty duration hides the label with INVISIBLE so the row keeps its layout. The value
        // must not be null, because isEmpty is called on it.
        durtion.setVisibility(item.getVideoTotalDution().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        iconPlayer.setVisibility(View.VISIBLE);
        masked.setVisibility(View.GONE);
        ImageLoader.getInstance().loadLocalVideoThumb(mContext, item.getVideoLocalPath(), item_history);
    }

    @Override
    protected int attachLayout() {
        return R.layout.item_download_video;
    }
}
