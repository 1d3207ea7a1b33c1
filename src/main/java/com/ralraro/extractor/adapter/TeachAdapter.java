/*
 * Shows tutorial entries as a list of images, one per row, each loaded from the entry's URL.
 */
package com.ralraro.extractor.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.CurseBean;

import java.util.List;

/**
 *  教程适配器
 */

public class TeachAdapter extends BaseQuickAdapter<CurseBean.DataBean, BaseViewHolder> {
    public TeachAdapter(List<CurseBean.DataBean> s) {
        super(R.layout.item_teach, s);
    }

    @Override
    protected void convert(BaseViewHolder helper, CurseBean.DataBean item) {
        ImageView ivImg = helper.getView(R.id.iv_img);
        // Uses the context field held by the base adapter and scales the image to fill the view
        // with centre crop.
        ImageLoader.getInstance().loadCenterCrop(mContext, item.getUrl(), ivImg);

    }
}
