/*
 * Shows each string in the list, a file path, in its own CropView row; the adapter starts with an
 * empty list.
 */
package com.ralraro.extractor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.view.CropView;

import java.util.ArrayList;

/**
 * 识别照片适配器
 */
public class RecognizePhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RecognizePhotoAdapter() {
        super(R.layout.item_recognize_photo, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        CropView cropView = helper.getView(R.id.crop_view);
        // The path is handed over as is, and loading and cropping are left to the view.
        cropView.setFilePath(item);
    }
}
