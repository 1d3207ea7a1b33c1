/*
 * Binds membership plans into selectable cards. Each card shows the product name and a whole
 * price, and 1, 3 and 12 month plans also show a bonus duration and a renewal discount text. The
 * card at the selected position gets a highlighted background and colours, and the others get the
 * normal style. A delete icon is registered as a child click.
 */
package com.ralraro.extractor.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.VipBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 会员列表适配器
 */

public class VipAdapter extends BaseQuickAdapter<VipBean.DataBean, BaseViewHolder> {

    /**
     * -1 means no card is highlighted; setSelected only stores the value, so cards restyle when
     * they are rebound.
     */
    private int selected = -1;
    public VipAdapter(List<VipBean.DataBean> data) {
        super(R.layout.item_vip, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipBean.DataBean item) {

        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvMonth = helper.getView(R.id.tv_month);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvRmb = helper.getView(R.id.tv_rmb);
        TextView tvDiscount = helper.getView(R.id.tv_discount);
        LinearLayout layBg = helper.getView(R.id.lay_bg);

        helper.addOnClickListener(R.id.iv_delete);
        tvMonth.setText(item.getProductName());
        // The amount is divided by 100 and the fraction dropped: an amount of 1990 shows 19.
        tvPrice.setText(String.valueOf(new BigDecimal(item.getAmount() / 100).intValue()));


        // Both branches set every styled view, so a recycled card never keeps the other state's
        // colours.
        if (helper.getAdapterPosition() == selected) {
            layBg.setBackground(mContext.getResources().getDrawable(R.drawable.shape_fff1f3_storke_c6));

            tvRmb.setTextColor(mContext.getResources().getColor(R.color.color_FF4F69));
            tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_FF4F69));
            tvDiscount.setBackgroundResource(R.drawable.shape_discount_bg);
            tvDiscount.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            layBg.setBackground(mContext.getResources().getDrawable(R.drawable.shape_eeeeee_c6));

            tvRmb.setTextColor(mContext.getResources().getColor(R.color.color_282828));
            tvPrice.setTextColor(mContext.getResources().getColor(R.color.color_282828));
            tvDiscount.setBackgroundResource(R.drawable.shape_discount_nor_bg);
            tvDiscount.setTextColor(mContext.getResources().getColor(R.color.color_FF4F69));
        }

        // Month counts other than 1, 3 or 12 set neither text, leaving what the view held before.
        switch (item.getMonths()) {
            case 1:
                tvTime.setText("送180分钟提取时长");
                tvDiscount.setText("续时长9.5折优惠");
                break;
            case 3:
                tvTime.setText("送480分钟提取时长");
                tvDiscount.setText("续时长9折优惠");
                break;
            case 12:
                tvDiscount.setText("续时长8折优惠");
                tvTime.setText("送1200分钟提取时长");
                break;
            default:
                break;
        }
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
