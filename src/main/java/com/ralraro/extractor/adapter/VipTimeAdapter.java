/*
 * Binds VIP plan entries into item_vip_time rows with name, remark, whole-yuan price, a
 * struck-through original price and an optional discount label. The row at index selected gets the
 * pink frame and name colour. Because selected starts at -1, no row is highlighted until
 * setSelected is called and the adapter is refreshed. Taps on each row's iv_delete view are
 * registered as child clicks.
 */
package com.ralraro.extractor.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.VipBean;

import java.math.BigDecimal;
import java.util.List;

public class VipTimeAdapter extends BaseQuickAdapter<VipBean.DataBean, BaseViewHolder> {
    private int selected = -1;

    public VipTimeAdapter(List<VipBean.DataBean> datas) {
        super(R.layout.item_vip_time, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipBean.DataBean vipTime) {
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvMonth = helper.getView(R.id.tv_month);
        TextView tvExpire = helper.getView(R.id.tv_expire);
        TextView tv_rmb = helper.getView(R.id.tv_rmb);
        TextView tv_original = helper.getView(R.id.tv_original);
        TextView tv_discount = helper.getView(R.id.tv_discount);
        LinearLayout layBg = helper.getView(R.id.lay_bg);
        // Taps on iv_delete then reach BaseQuickAdapter's item child click listener along with
        // this row's position.
        helper.addOnClickListener(R.id.iv_delete);
        tvMonth.setText(vipTime.getProductName());
        tvExpire.setText(vipTime.getRemark());
        // Both prices use the same cents-to-yuan truncation, e.g. 4990 shows as 49.
        BigDecimal decimal = new BigDecimal(vipTime.getAmount() / 100);
        int amount = decimal.intValue();
        tvPrice.setText(String.valueOf(amount));
        BigDecimal bd = new BigDecimal(vipTime.getOrigAmount() / 100);
        int origAmount = bd.intValue();
        tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//删除线
        tv_original.getPaint().setAntiAlias(true);//抗锯齿
        tv_original.setText("￥" + origAmount);
        // Equal current and original amounts mean there is no reduction, so the crossed-out price
        // is hidden.
        if (vipTime.getAmount() == vipTime.getOrigAmount()) {
            tv_original.setVisibility(View.GONE);
        }

        if (helper.getAdapterPosition() == selected) {
            layBg.setBackground(mContext.getResources().getDrawable(R.drawable.shape_fff1f3_storke_c6));
            tvMonth.setTextColor(mContext.getResources().getColor(R.color.color_FF4F69));
        } else {
            layBg.setBackground(mContext.getResources().getDrawable(R.drawable.shape_acacac_stroke_c6));
            tvMonth.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }

        // Both branches set visibility so that a recycled row does not keep another plan's
        // discount text.
        if (!TextUtils.isEmpty(vipTime.getDiscount())) {
            tv_discount.setText(vipTime.getDiscount());
            tv_discount.setVisibility(View.VISIBLE);
        } else {
            tv_discount.setVisibility(View.GONE);
        }

    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
