package com.ralraro.extractor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.view.window.TxtHintWindow;

import java.util.List;

/**
 * Word list adapter using the single item_word layout. Type 0 rows get the full binding, and type
 * 1 rows only get the title "文件".
 */
public class WordAdapter extends BaseSingleRecycleviewAdapter<WordListBean.DataBean> {

    private OnShowListener listener;
    private TxtHintWindow txtHintWindow;

    public WordAdapter(Context context) {
        super(context);
    }

    public interface OnShowListener {
        void onFloatingWindow(String word, int position, WordListBean.DataBean dataBean);

        void onWord(String word, WordListBean.DataBean dataBean, int position);

        void onShare(WordListBean.DataBean dataBean);

        void onAlter(int type, WordListBean.DataBean dataBean, int position);

    }

    @Override
    protected void convert(BaseViewHolder helper, WordListBean.DataBean item) {
        // The position is read when the click happens, not captured at bind time, so it stays
        // current after rows move.
        helper.setOnClickListener(R.id.img_operation, view -> {
            if (listener != null) {
                listener.onAlter(item.getItemType(), item, helper.getAdapterPosition());
            }
        });

        switch (item.getItemType()) {
            case 0:
                TextView tvTitle = helper.getView(R.id.tv_title);
                TextView tvRead = helper.getView(R.id.tv_read);
                ConstraintLayout layContent = helper.getView(R.id.lay_content);
                ProgressBar ivLoading = helper.getView(R.id.iv_loading);

                tvTitle.setText(item.getTitle());
                tvTitle.getPaint().setFakeBoldText(true);
                helper.setText(R.id.tv_content, item.getContext());
                // The time is cut at the first "." in the string. A non-empty value must therefore
                // contain a ".", or indexOf returns -1 and substring throws.
                if (!TextUtils.isEmpty(item.getCreateData()))
                    helper.setText(R.id.tv_time, item.getCreateData().substring(0, item.getCreateData().indexOf(".")));

                helper.setOnClickListener(R.id.tv_window, view -> {
                    if (listener != null) {
                        // This callback gets the layout position minus one, unlike the other
                        // callbacks, which get the adapter position.
                        listener.onFloatingWindow(item.getContext(), helper.getLayoutPosition() - 1, item);
                    }
                });

                helper.setOnClickListener(R.id.tv_word, view -> {
                    if (listener != null)
                        listener.onWord(item.getContext(), item, helper.getAdapterPosition());
                });

                helper.setOnClickListener(R.id.img_share, view -> {
                    if (listener != null)
                        listener.onShare(item);
                });

                // drawType 0 means extraction is still running: a spinner is shown and the title
                // is replaced by a waiting message.
                if (item.getDrawType() == 0) {
                    tvRead.setVisibility(View.GONE);
                    ivLoading.setVisibility(View.VISIBLE);
                    layContent.setBackgroundResource(R.drawable.shape_white_c5);
                    tvTitle.setText("字幕提取中，请稍后查看...");

                } else if (item.getDrawType() == 1) {
                    // For finished rows, fetchType 1 marks the row unread with a pink border.
                    // Other handled values use the plain background.
                    switch (item.getFetchType()) {
                        case 0:

                            tvRead.setVisibility(View.GONE);
                            ivLoading.setVisibility(View.GONE);
                            layContent.setBackgroundResource(R.drawable.shape_white_c5);
                            break;
                        case 1://未读
                            tvRead.setVisibility(View.VISIBLE);
                            ivLoading.setVisibility(View.GONE);
                            layContent.setBackgroundResource(R.drawable.shape_white_stroke_pink_c5);

                            break;
                        case 2:
                            tvRead.setVisibility(View.GONE);
                            layContent.setBackgroundResource(R.drawable.shape_white_c5);
                            break;
                    }
                } else {
                    // Any other drawType hides the spinner. Only fetchType 0 and 1 restyle the
                    // row.
                    ivLoading.setVisibility(View.GONE);
                    switch (item.getFetchType()) {
                        case 0:
                            tvRead.setVisibility(View.GONE);
                            layContent.setBackgroundResource(R.drawable.shape_white_c5);
                            break;
                        case 1://未读
                            tvRead.setVisibility(View.VISIBLE);
                            layContent.setBackgroundResource(R.drawable.shape_white_stroke_pink_c5);
                            break;
                    }
                }
                // Taps on v_empty and v_site go through the adapter's child-click listener.
                helper.addOnClickListener(R.id.v_empty);
                helper.addOnClickListener(R.id.v_site);
                break;
            case 1:
                helper.setText(R.id.tv_title, "文件");
                break;
        }
    }

    @Override
    protected int attachLayout() {
        return R.layout.item_word;
    }


    /**
     * Updates the title and content of every row whose id matches, then redraws only those rows.
     */
    public void setAlterContent(int id, String content, String title) {
        List<WordListBean.DataBean> mdata = getData();
        for (int i = 0; i < mdata.size(); i++) {
            if (id == mdata.get(i).getId()) {
                LogUtils.i("位置" + i);
                mdata.get(i).setTitle(title);
                mdata.get(i).setContext(content);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Removes rows whose id matches, refreshing the whole list after each removal.
     */
    public void deleteContent(int id) {
        List<WordListBean.DataBean> mdata = getData();
        for (int i = 0; i < mdata.size(); i++) {
            if (id == mdata.get(i).getId()) {
                LogUtils.e("删除位置:" + i);
                mdata.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The hint window is created on first use and reused after that. Each call stores false under
     * "word_hint".
     */
    private void showProWin(View v) {
        if (txtHintWindow == null) {
            txtHintWindow = new TxtHintWindow(mContext);
        }
        SPUtil.put(MyApplication.context, "word_hint", false);
        txtHintWindow.show(v, -mContext.getResources().getDimensionPixelOffset(R.dimen.dp_8), -mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10));
    }

    public void setShowListener(OnShowListener listener) {
        this.listener = listener;
    }
}
