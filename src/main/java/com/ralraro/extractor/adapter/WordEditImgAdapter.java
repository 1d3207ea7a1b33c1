/*
 * Hands each string item to a CropView's setFilePath as a file path, one per item_wordedit_img
 * row.
 */
package com.ralraro.extractor.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.view.CropView;

public class WordEditImgAdapter extends BaseSingleRecycleviewAdapter<String> {

    public WordEditImgAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        CropView imgOrc = helper.getView(R.id.img_orc);
        imgOrc.setFilePath(item);
    }

    @Override
    protected int attachLayout() {
        return R.layout.item_wordedit_img;
    }
}
