/*
 * Lists saved spreadsheet entries by file name and creation time. The share and operation icons
 * are registered as child clicks, so the host's child-click listener decides what each one does.
 */
package com.ralraro.extractor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.ExcelBean;

import java.util.List;

public class ExcelHistoryAdapter extends BaseQuickAdapter<ExcelBean, BaseViewHolder> {

    public ExcelHistoryAdapter(List<ExcelBean> data) {
        super(R.layout.item_excel_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExcelBean item) {
       helper.setText(R.id.tv_title,item.getFileName()).setText(R.id.tv_time,item.getCreatTime());
       helper.addOnClickListener(R.id.img_share).addOnClickListener(R.id.img_operation);
    }
}
