/*
 * Load-more footer for a recycler adapter library: it names its own layout and the views for the
 * loading, failed and end states, and sends taps to one callback. Each convert() re-reads the two
 * text views and re-attaches their click handlers, so setTvLoading changes the loading text only
 * on the most recently bound footer.
 */
package com.ralraro.extractor.view;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ralraro.extractor.R;

public class WordLoadMoreView extends LoadMoreView {
    TextView tvLoading;
    TextView tvFaied;
    private OnClickListener listener;
    @Override
    public int getLayoutId() {
        return R.layout.item_order_see_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.tv_seeMore;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_faied;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_end;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        tvLoading = holder.getView(R.id.tv_seeMore);
        tvFaied = holder.getView(R.id.tv_faied);
        // A tap on the loading view reaches the listener only while its text exactly matches this
        // literal prompt, so any other text set through setTvLoading makes the tap do nothing.
        tvLoading.setOnClickListener(view -> {
            if(listener != null){
                if(tvLoading.getText().toString().equals("点击查看更多")){
                    listener.onClick();
                }
            }
        });
        tvFaied.setOnClickListener(view -> {
            if(listener != null){
                listener.onClick();
            }
        });
    }
    public void setTvLoading(String text){
        if(tvLoading != null){
            tvLoading.setText(text);
        }
    }
    public void setListenerOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    public interface OnClickListener{
        void onClick();
    }
}
