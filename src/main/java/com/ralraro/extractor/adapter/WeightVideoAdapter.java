/*
 * Fills item_weight_video cells with a video cover and its like count, shortening counts of 10000
 * or more to 万 units. The constructor casts its Context to Activity, as the history adapter does.
 */
package com.ralraro.extractor.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.VideoBean;
import com.ralraro.extractor.utils.NumberUtils;

public class WeightVideoAdapter extends BaseSingleRecycleviewAdapter<VideoBean> {
    Activity mActivity;

    public WeightVideoAdapter(Context context) {
        super(context);
        mActivity = (Activity) context;
    }


    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvPraise = helper.getView(R.id.tv_praise);

        if (item.getDigCount() < 10000) {
            tvPraise.setText(item.getDigCount() + "");
        } else {
            // Float division keeps the fraction, e.g. 25000 likes become 2.5F before
            // formatOneDecimal adds the 万 suffix.
            tvPraise.setText(NumberUtils.formatOneDecimal(item.getDigCount() / 10000.0F) + "万");
        }
        // The cover goes through the same circular, no-cache loader that is used for avatars.
        ImageLoader.getInstance().loadCircleImageNoCache(mContext, item.getCover(), ivCover);
    }

    @Override
    protected int attachLayout() {
        return R.layout.item_weight_video;
    }
}
