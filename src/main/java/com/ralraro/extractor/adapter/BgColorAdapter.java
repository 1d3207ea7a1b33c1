/*
 * Shows colour swatches, where each item is a resource id set as the swatch background. It marks
 * at most one swatch with an overlay view.
 */
package com.ralraro.extractor.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;

import java.util.List;

public class BgColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Starts at -1, so no swatch is marked until the host sets one and refreshes the rows.
     */
    private int selectPosition = -1;

    public BgColorAdapter(List<Integer> data) {
        super(R.layout.item_bg_color, data);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setBackgroundRes(R.id.view_color, item);
        View viewSeclet = helper.getView(R.id.view_select);
        if (selectPosition == helper.getAdapterPosition()) {
            viewSeclet.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the overlay's space, so a row's layout is the same
            // whether it is selected or not.
            viewSeclet.setVisibility(View.INVISIBLE);
        }
    }
}
