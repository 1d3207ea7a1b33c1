/*
 * Lists extracted video results. Each row shows a local video thumbnail, the total duration, a
 * one-based index and a marker for checked items. It uses the single-layout base with the
 * cut-result row layout. The constructor casts the context to Activity, so any other context
 * throws ClassCastException.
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

public class CutResultAdapter extends BaseSingleRecycleviewAdapter<VideoInfo> {
    Activity mActivity;
    SimpleDateFormat formatter;

    public CutResultAdapter(Context context) {
        super(context);
        mActivity = (Activity) context;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        ImageView item_history = helper.getView(R.id.item_history);
        TextView tv_position=helper.getView(R.id.tv_position);
        TextView durtion = helper.getView(R.id.tv_duration);
        TextView tv_ex=helper.getView(R.id.tv_ex);
        durtion.setText(item.getVideoTotalDution());
        // An empty duration hides the label with INVISIBLE and keeps its space. A null value would
        // throw here, because isEmpty is called on it.
        durtion.setVisibility(item.getVideoTotalDution().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        ImageLoader.getInstance().loadLocalVideoThumb(mContext, item.getVideoLocalPath(), item_history);
        // Adapter positions start at 0, so the first row shows 1. Appending "" makes the number
        // text, because setText with an int is read as a string resource id.
        tv_position.setText(helper.getAdapterPosition()+1+"");
        tv_ex.setVisibility(item.isChecked()?View.VISIBLE:View.GONE);
    }

    @Override
    protected int attachLayout() {
        return R.layout.item_cutresult;
    }
}
