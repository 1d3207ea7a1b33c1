/*
 * Fills item_weight_history rows from weight records with a circular avatar loaded without cache,
 * the nickname, the creation date, the weight and a valuation with a yen sign. The constructor
 * casts the given Context to Activity, so the adapter must be built with an Activity.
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
import com.ralraro.extractor.mvp.model.bean.WeightBean;
import com.ralraro.extractor.utils.DateUtils;
import com.ralraro.extractor.utils.NumberUtils;

public class WeightHistoryAdapter extends BaseSingleRecycleviewAdapter<WeightBean> {
    Activity mActivity;

    public WeightHistoryAdapter(Context context) {
        super(context);
        mActivity = (Activity) context;
    }


    @Override
    protected void convert(BaseViewHolder helper, WeightBean item) {
        ImageView civ_head = helper.getView(R.id.civ_head);
        TextView tvDyName = helper.getView(R.id.tv_dy_name);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvWeight = helper.getView(R.id.tv_weight);
        TextView tvPrice = helper.getView(R.id.tv_price);
        View vBottom = helper.getView(R.id.v_bottom);

        ImageLoader.getInstance().loadCircleImageNoCache(mContext, item.getHeadUrl(), civ_head);
        tvDyName.setText(item.getNickName());
        // The stored date string is parsed by DateUtils.strToDateLong and then printed again with
        // dateToStrLong2.
        tvTime.setText(DateUtils.dateToStrLong2(DateUtils.strToDateLong(item.getCreateDate())));
        tvWeight.setText(item.getWeight() + "");
        // Valuations below 10000 are shown as they are. Larger ones are divided by 10000, passed
        // through NumberUtils.formatOneDecimal and given the 万 (ten thousand) suffix.
        if (item.getEvaluation() < 10000) {
            tvPrice.setText("¥" + item.getEvaluation() + "");
        } else {
            tvPrice.setText("¥" + NumberUtils.formatOneDecimal(item.getEvaluation() / 10000) + "万");
        }
        // The bottom divider is hidden on the last data row only and set visible on every other
        // row, so recycled rows get it back.
        if(helper.getAdapterPosition() == mData.size()-1){
            vBottom.setVisibility(View.GONE);
        }else{
            vBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int attachLayout() {
        return R.layout.item_weight_history;
    }
}
