/*
 * Lists downloaded image groups. Each row shows the thumbnail of the group's first image path and
 * a count label, and the mask view is always hidden. It uses the single-layout base with the
 * download-image row layout. The constructor casts the context to Activity, so only an Activity
 * can be passed.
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
import com.ralraro.extractor.mvp.model.bean.PictureBean;

import java.text.SimpleDateFormat;

public class DownloadImageAdapter extends BaseSingleRecycleviewAdapter<PictureBean> {
    Activity mActivity;
    SimpleDateFormat formatter;

    public DownloadImageAdapter(Context context) {
        super(context);
        mActivity = (Activity) context;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureBean item) {
        ImageView item_history = helper.getView(R.id.item_history);
        ImageView iconplayer = helper.getView(R.id.iconplayer);
        TextView durtion = helper.getView(R.id.durtion);
        TextView tv_create_time = helper.getView(R.id.tv_create_time);
        View masked = helper.getView(R.id.masked);
        masked.setVisibility(View.GONE);
        // A null or empty path list hides the count label and loads no thumbnail.
        if (item.getImgPathList() != null && item.getImgPathList().size() > 0) {
            ImageLoader.getInstance().loadLocalVideoThumb(mContext, item.getImgPathList().get(0), item_history);
            // The label is the path count followed by a counter character; for example, three
            // paths show 3 and then that character.
            durtion.setText(item.getImgPathList().size() + "张");
            durtion.setVisibility(View.VISIBLE);
        } else {
            durtion.setVisibility(View.GONE);
        }
    }

    @Override
    protected int attachLayout() {
        return R.layout.item_download_image;
    }
}
