/*
 * Lists file name strings in word-file rows. convert only shows the operation icon while the
 * shared isHide flag is true, and setHide changes that flag and rebinds every row.
 */
package com.ralraro.extractor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;

import java.util.List;

public class FileAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private boolean isHide;

    public FileAdapter(List<String> data) {
        super(R.layout.item_word_file, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setVisible(R.id.img_operation, isHide);
    }

    public void setHide(boolean hide) {
        isHide = hide;
        notifyDataSetChanged();
    }
}
