/*
 * Lists music tracks with a name, a length, a play or pause state icon and a use button whose text
 * follows each item's progress. A tap on that button goes to the registered OnUseClickListener
 * with the row's adapter position. updatePrgoress lets the host push new progress by track name,
 * which changes that item and refreshes only its row.
 */
package com.ralraro.extractor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.MusicInfoBean;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<MusicInfoBean, BaseViewHolder> {
    Context mContext;
    private OnUseClickListener mOnUseClickListener;

    public MusicAdapter(Context context, List<MusicInfoBean> datas) {
        super(R.layout.item_music, datas);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MusicInfoBean item) {
        ImageView ivMusicState = helper.getView(R.id.iv_music_state);
        TextView tvTtile = helper.getView(R.id.tv_title);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        final TextView tvPlay = helper.getView(R.id.tv_play);
        if (!TextUtils.isEmpty(item.getmName())) {
            tvTtile.setText(item.getmName());
        } else {
            tvTtile.setText("");
        }
        if (!TextUtils.isEmpty(item.getmLength())) {
            tvDesc.setText(item.getmLength());
        } else {
            tvDesc.setText("");
        }
        if (item.isPrepare()) {
            ivMusicState.setVisibility(View.GONE);
        } else {
            ivMusicState.setVisibility(View.VISIBLE);
        }
        // Setting the play icon first covers play states other than 0 and 1, which the switch
        // leaves alone.
        ivMusicState.setImageResource(R.mipmap.music_replace_play);
        switch (item.getPlayState()) {
            case 0:
                ivMusicState.setImageResource(R.mipmap.music_replace_play);
                break;
            case 1:
                ivMusicState.setImageResource(R.mipmap.music_replace_pause);
                break;
        }
        // A new listener is set on each bind. It reads the adapter position at click time, so it
        // reports the right row after rows move.
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUseClickListener != null) {
                    mOnUseClickListener.OnUseClickListener(tvPlay, helper.getAdapterPosition());
                }

            }
        });

        // Progress of 0 or less reads as use, exactly 100 reads as done, and any other value is
        // shown followed by a percent sign.
        if (item.getProgress() <= 0) {
            tvPlay.setText("使用");
        } else if (item.getProgress() == 100) {
            tvPlay.setText("完成");
        } else {
            tvPlay.setText(item.getProgress() + "%");
        }
    }

    /**
     * Turns the view once around its own centre over 3000 ms and holds the last frame. It plays
     * once, because no repeat count is set.
     */
    public void rotateAnim(ImageView ivThumb) {
        Animation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(3000);
        rotateAnim.setFillAfter(true);
        ivThumb.startAnimation(rotateAnim);
    }

    public interface OnUseClickListener {
        void OnUseClickListener(TextView tvPlay, int position);
    }

    //更新进度
    public void updatePrgoress(String name, float progress) {
        // Scans for the first item whose name equals the given name. No match changes nothing, and
        // an item with a null name throws here.
        List<MusicInfoBean> these = getData();
        for (int i = 0; i < these.size(); i++) {
            MusicInfoBean bean = these.get(i);
            if (bean.getmName().equals(name)) {
                // unfinished progress never goes backwards or stalls
                if (progress != 100 && progress <= bean.getProgress()) {
                    // For example, a stored 30 with an incoming 25 or 30 becomes 31. An incoming
                    // 100 is always taken as is.
                    progress = bean.getProgress() + 1;
                }
                bean.setProgress(progress);
                // Refreshes only this row. break stops after the first match, so with duplicate
                // names only the first item is updated.
                notifyItemChanged(i);
                break;
            }
        }
    }


    public void setUseClickListener(OnUseClickListener listener) {
        this.mOnUseClickListener = listener;
    }

}
