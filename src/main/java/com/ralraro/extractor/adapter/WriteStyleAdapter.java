/*
 * Lists writing-style titles as selectable tags. Only the row whose adapter position equals
 * selectPosition gets the pink frame and text colour, and all others are grey. selectPosition
 * defaults to 0, which highlights the first style. setSelectPosition only stores the value, so the
 * adapter must be refreshed to repaint.
 */
package com.ralraro.extractor.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.WriteStyleBean;

import java.util.List;

public class WriteStyleAdapter extends BaseQuickAdapter<WriteStyleBean, BaseViewHolder> {
    /**
     * Context from the constructor, used for colour lookups in convert.
     */
    Context mContext;
    int selectPosition;

    public WriteStyleAdapter(Context context, List<WriteStyleBean> data) {
        super(R.layout.item_write_style, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WriteStyleBean item) {
        TextView tv = helper.getView(R.id.tv);

        if (selectPosition == helper.getAdapterPosition()) {
            tv.setBackgroundResource(R.drawable.shape_fff1f3_stroke_c5);
            // getColor with a null theme returns the colour value without theme resolution.
            tv.setTextColor(mContext.getResources().getColor(R.color.color_FF4F69, null));
        } else {
            tv.setBackgroundResource(R.drawable.shape_dcdcdc_stroke_c5);
            tv.setTextColor(mContext.getResources().getColor(R.color.color_666666, null));
        }
        tv.setText(item.getTitle());

    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
