/*
 * Shows a grid of colour swatches, where each item is a drawable resource id, and marks the swatch
 * at the selected position.
 */
package com.ralraro.extractor.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;

import java.util.List;

/**
 * 字体颜色适配器
 */

public class TextColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * -1 matches no row, so nothing is marked until a position is set; setting it does not rebind
     * rows by itself.
     */
    private int selectPosition = -1;

    public TextColorAdapter(List<Integer> data) {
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
        View viewSelect = helper.getView(R.id.view_select);
        if (selectPosition == helper.getAdapterPosition()) {
            viewSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space, so swatches don't shift when the selection
            // moves.
            viewSelect.setVisibility(View.INVISIBLE);
        }
    }
}
