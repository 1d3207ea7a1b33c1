/*
 * Lists word entries, each with a title, a creation time and a switch button. The button reads
 * current on the row at position and switch on every other row. The time is written only when it
 * is non-empty, and it is cut at the first dot. position comes from the constructor or from
 * setPosition, and the host must refresh rows after changing it.
 */
package com.ralraro.extractor.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.WordListBean;

import java.util.List;

public class CutAdapter extends BaseQuickAdapter<WordListBean.DataBean, BaseViewHolder> {

    private int position;

    public CutAdapter(List<WordListBean.DataBean> data, int position) {
        super(R.layout.item_cut, data);
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, WordListBean.DataBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        if (!TextUtils.isEmpty(item.getCreateData())) {
            // Keeps the text before the first "." (e.g. "abc.def" shows "abc"). A value without
            // "." is shown whole.
            int dot = item.getCreateData().indexOf(".");
            helper.setText(R.id.tv_time, dot >= 0 ? item.getCreateData().substring(0, dot) : item.getCreateData());
        }
        // The label and the background use the same test, so the current row always gets both the
        // current text and its highlight drawable.
        helper.setText(R.id.tv_cut, helper.getLayoutPosition() == position ? "当前" : "切换");
        helper.setBackgroundRes(R.id.tv_cut, helper.getLayoutPosition() == position ? R.drawable.shape_fdcc06_c5 :  R.drawable.shape_cut_bg_c5);

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
