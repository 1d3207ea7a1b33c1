/*
 * Lists saved text entries of two kinds. Type 0 rows show a title, content, trimmed creation time,
 * a check mark and two action buttons, and type 1 rows show a fixed file label. Button taps go to
 * an optional OnShowListener. The edit, single-delete and checked-delete methods change the
 * backing list in place and then notify the view. Data indexes are one less than adapter positions
 * in both directions.
 */
package com.ralraro.extractor.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.utils.LogUtils;

import java.util.List;

public class WordEditAdapter extends BaseMultiItemQuickAdapter<WordListBean.DataBean, BaseViewHolder> {

    /**
     * Optional receiver for button taps; while it is null, taps do nothing.
     */
    private OnShowListener listener;

    public WordEditAdapter(List<WordListBean.DataBean> data) {
        super(data);
        // Each item's getItemType() picks the layout registered here: 0 for a text row, 1 for a
        // file row.
        addItemType(0, R.layout.item_word_edit);
        addItemType(1, R.layout.item_word_file);
    }

    public interface OnShowListener {
        void onFloatingWindow(String word, int position);

        void onWord(String word);

        void onAlter(int type, WordListBean.DataBean dataBean, int position);

    }

    @Override
    protected void convert(BaseViewHolder helper, WordListBean.DataBean item) {
        switch (item.getItemType()) {
            case 0:

                TextView tvTitle = helper.getView(R.id.tv_title);
                ImageView ivCheck = helper.getView(R.id.iv_check);
                tvTitle.setText(item.getTitle());
                tvTitle.getPaint().setFakeBoldText(true);
                helper.setText(R.id.tv_content, item.getContext());
                // Keeps only the text before the first dot of the creation time, and skips the
                // step when that string is null or empty.
                if (!TextUtils.isEmpty(item.getCreateData()))
                    helper.setText(R.id.tv_time, item.getCreateData().substring(0, item.getCreateData().indexOf(".")));

                helper.setOnClickListener(R.id.tv_window, view -> {
                    if (listener != null) {
                        // Layout position minus one is passed to the listener as the data index.
                        listener.onFloatingWindow(item.getContext(), helper.getLayoutPosition() - 1);
                    }
                });

                helper.setOnClickListener(R.id.tv_word, view -> {
                    if (listener != null)
                        listener.onWord(item.getContext());
                });

                // The check icon's selected state mirrors the item's isCheck flag, which
                // deleteChecked later reads.
                ivCheck.setSelected(item.isCheck());
                break;
            case 1:
                helper.setText(R.id.tv_title, "文件");
                break;
        }

    }

    /**
     * Updates the title and content of each entry with a matching id, then refreshes adapter
     * position i + 1 for data index i.
     */
    public void setAlterContent(int id, String content, String title) {
        List<WordListBean.DataBean> mdata = getData();
        for (int i = 0; i < mdata.size(); i++) {
            if (id == mdata.get(i).getId()) {
                LogUtils.i("位置" + i);
                mdata.get(i).setTitle(title);
                mdata.get(i).setContext(content);
                notifyItemChanged(i + 1);
            }
        }
    }

    /**
     * Removes an entry whose id matches and redraws the whole list.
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

    public int deleteChecked() {
        int size = 0;
        List<WordListBean.DataBean> mdata = getData();
        for (int i = 0; i < mdata.size(); i++) {
            if (mdata.get(i).isCheck()) {
                mdata.remove(i);
                size += 1;
                LogUtils.log("deleteChecked" + i);
                // Stepping back re-examines the index that the next entry shifted into, so
                // adjacent checked entries are all removed. For example, [checked, checked, plain]
                // loses two entries and returns 2.
                i--;
            }
        }
        notifyDataSetChanged();
        return size;
    }

    public void setShowListener(OnShowListener listener) {
        this.listener = listener;
    }
}
