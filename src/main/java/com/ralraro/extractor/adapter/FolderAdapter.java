/*
 * Lists folders by name as tiles and registers each tile's delete icon as a child click. An item
 * with id -2 is drawn with the ic_floder_create_bg background and no title. selected starts at -1
 * and is only stored for the host; convert never reads it.
 */
package com.ralraro.extractor.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.FolderBean;

import java.util.List;

public class FolderAdapter extends BaseQuickAdapter<FolderBean, BaseViewHolder> {

    private int selected = -1;


    public FolderAdapter(List<FolderBean> data) {
        super(R.layout.item_word_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FolderBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        FrameLayout flItem = helper.getView(R.id.fl_item);
        helper.addOnClickListener(R.id.iv_delete);
        tvTitle.setText(item.getName());
        if (item.getId() == -2) {
            tvTitle.setVisibility(View.GONE);
            flItem.setBackgroundResource(R.mipmap.ic_floder_create_bg);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            // Resource 0 clears the background, so a recycled tile that once drew the -2 item
            // loses that background.
            flItem.setBackgroundResource(0);
        }
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
