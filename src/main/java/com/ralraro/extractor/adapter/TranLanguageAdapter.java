/*
 * Lists target languages by name and shows a check mark on the selected row.
 */
package com.ralraro.extractor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.TranLanguageBean;

import java.util.List;

public class TranLanguageAdapter extends BaseQuickAdapter<TranLanguageBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first language is marked before any choice is made.
     */
    private int selectPosition = 0;

    public TranLanguageAdapter(List<TranLanguageBean> data) {
        super(R.layout.item_tran_language, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TranLanguageBean item) {
        helper.setText(R.id.tv_language,item.getLanguage());
        helper.setVisible(R.id.img_selete,selectPosition == helper.getAdapterPosition());
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // Rebinds every row, which clears the old mark and draws the new one.
        notifyDataSetChanged();
    }
}
