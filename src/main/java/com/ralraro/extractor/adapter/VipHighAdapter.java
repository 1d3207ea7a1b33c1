/*
 * Binds VIP plan entries into item_vip_high rows: whole-yuan price, product name, per-day price,
 * an optional discount tag and a bonus-minutes label. Only the row at index selected gets the pink
 * background, tag and price colours, and all others get the grey set. setSelected only stores the
 * index, so callers must refresh the adapter to repaint.
 */
package com.ralraro.extractor.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.VipBean;
import com.ralraro.extractor.utils.BigDecimalUtils;

import java.math.BigDecimal;
import java.util.List;

public class VipHighAdapter extends BaseQuickAdapter<VipBean.DataBean, BaseViewHolder> {
    /**
     * Index of the highlighted row; starting at 0 highlights the first plan before any choice is
     * made.
     */
    private int selected = 0;

    public VipHighAdapter(List<VipBean.DataBean> datas) {
        super(R.layout.item_vip_high, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipBean.DataBean dataBean) {
        TextView tv_rmb = helper.getView(R.id.tv_rmb);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tvTime = helper.getView(R.id.tv_time);
        // Amount is taken as cents, and intValue() drops any fraction, so 2990 shows as 29.
        BigDecimal decimal = new BigDecimal(dataBean.getAmount() / 100);
        int amount = decimal.intValue();
        tv_price.setText(String.valueOf(amount));
        helper.setText(R.id.tv_month, dataBean.getProductName());

        // Per-day price spreads the whole-yuan amount over months * 30 days, e.g. 29 for a 1-month
        // plan becomes divideDay(29, 30).
        helper.setText(R.id.tv_original, BigDecimalUtils.divideDay(amount, dataBean.getMonths() * 30) + "元/天");
        // Visibility is set on every bind, so a recycled row hides its tag again when this plan
        // has no discount.
        helper.setVisible(R.id.tv_hs, !TextUtils.isEmpty(dataBean.getDiscount()));
        if (!TextUtils.isEmpty(dataBean.getDiscount())) {
            helper.setText(R.id.tv_hs, dataBean.getDiscount());
        }

        helper.setBackgroundRes(R.id.lay_bg, helper.getAdapterPosition() == selected ? R.drawable.shape_fff1f3_storke_c6 : R.drawable.shape_acacac_stroke_c6);

        tvTime.setBackgroundResource(helper.getAdapterPosition() == selected ? R.drawable.shape_ffdee3_c10
                : R.drawable.shape_f3f3f3_c10);
        tv_rmb.setTextColor(helper.getAdapterPosition() == selected ? MyApplication.context.getResources().getColor(R.color.color_FF4F69) : MyApplication.context.getResources().getColor(R.color.color_333333));
        tv_price.setTextColor(helper.getAdapterPosition() == selected ? MyApplication.context.getResources().getColor(R.color.color_FF4F69) : MyApplication.context.getResources().getColor(R.color.color_333333));
        tvTime.setText("赠" + formatDateTime(dataBean.getVideoTime()) + "分钟时长");
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    /**
     * Truncating division by 60, e.g. 150 becomes "2", fills the bonus-minutes label.
     */
    public String formatDateTime(long mss) {
        return String.valueOf(mss / 60);
    }
}
