/*
 * Lists titled entries with their creation time and a button on each row. The button reads "当前" on
 * the current position and "切换" on the others, with a different background for the current one.
 */
package com.ralraro.extractor.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.WordListBean;

import java.util.List;

public class VerticalCutAdapter extends BaseQuickAdapter<WordListBean.DataBean, BaseViewHolder> {
    /**
     * Layout position of the current entry, compared on each row in convert; setPosition stores it
     * without rebinding.
     */
    private int position;
    public VerticalCutAdapter(List<WordListBean.DataBean> s,int position) {
        super(R.layout.item_cut_vertical, s);
        this.position= position;
    }

    @Override
    protected void convert(BaseViewHolder helper, WordListBean.DataBean item) {
        helper.setText(R.id.tv_title,item.getTitle());
        // An empty or null time leaves tv_time as it was.
        if (!TextUtils.isEmpty(item.getCreateData())){
            // Keeps the text before the first '.', dropping the fraction of seconds. A non-empty
            // value without a '.' is shown whole.
            int dot = item.getCreateData().indexOf(".");
            helper.setText(R.id.tv_time,dot >= 0 ? item.getCreateData().substring(0,dot) : item.getCreateData());
        }

        // Uses the layout position, so the match follows where the row sits now.
        helper.setText(R.id.tv_cut,helper.getLayoutPosition() == position ?"当前":"切换");
        helper.setBackgroundRes(R.id.tv_cut,helper.getLayoutPosition() == position ?R.drawable.shape_fdcc06_c5:R.drawable.shape_cut_bg_c5);

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
