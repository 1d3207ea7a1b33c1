/*
 * Lists timed subtitle words with their start times and highlights one selected row in the
 * selected colour with an edit icon. setSelected moves the highlight by rebinding just the old row
 * and the new row. showSoftInput opens the keyboard on an edit field with its text selected.
 */
package com.ralraro.extractor.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huantansheng.easyphotos.utils.media.DurationUtils;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.TimeWordBean;
import com.ralraro.extractor.utils.KeyboardUtil;

import java.util.List;

public class TimeWordAdapter extends BaseQuickAdapter<TimeWordBean, BaseViewHolder> {
    /**
     * Row 0 starts highlighted.
     */
    private int selected = 0;
    private TextView tvTime;
    private OnDubListener listener;
    private int maxLine;
    private int time;

    public TimeWordAdapter(List<TimeWordBean> data) {
        super(R.layout.item_time_word, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeWordBean item) {
        tvTime = helper.getView(R.id.tv_time);
        TextView tvSubtitle = helper.getView(R.id.tv_subtitle);

        // The start value is divided by 1000 before DurationUtils.format3 formats it.
        tvTime.setText(DurationUtils.format3(item.getStartTimeInSeconds() / 1000) );
        tvTime.setTextColor(ContextCompat.getColor(MyApplication.context, selected == helper.getLayoutPosition() ? R.color.tab_text_seletced :R.color.color_666666));

        tvSubtitle.setTextColor(ContextCompat.getColor(MyApplication.context, selected == helper.getLayoutPosition() ? R.color.tab_text_seletced :R.color.color_666666));
        tvSubtitle.setText(item.getWord());
        helper.getView(R.id.iv_compile).setVisibility(selected == helper.getLayoutPosition() ? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelected(int selected) {
        if (this.selected==selected){
            return;
        }
        // Rebinds the old row before the field changes, then the new one, so both repaint: moving
        // from 0 to 3 refreshes rows 0 and 3 only. Passing the current value returns early with no
        // rebind.
        notifyItemChanged(this.selected);
        this.selected = selected;
        notifyItemChanged(selected);
    }

    public int getSelected() {
        return selected;
    }

    // 显示键盘，字体全选
    public void showSoftInput(EditText etSubtitle) {
        // Passes a 100 ms delay to the keyboard helper.
        KeyboardUtil.showSoftInputSelect(etSubtitle, 100L);
    }

    public void setDubListener(OnDubListener listener) {
        this.listener = listener;
    }

    public interface OnDubListener {
        void onItemClick(TimeWordBean data);
    }

}
