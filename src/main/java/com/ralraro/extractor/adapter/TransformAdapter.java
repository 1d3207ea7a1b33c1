/*
 * Binds media file entries into rows showing the name, length and size, a play or pause icon, and
 * a format icon chosen by extension. The share and operation buttons are registered as child
 * clicks, so the host handles them with the row position.
 */
package com.ralraro.extractor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.MusicInfoBean;

import java.util.List;

public class TransformAdapter extends BaseQuickAdapter<MusicInfoBean, BaseViewHolder> {

    Context mContext;

    public TransformAdapter(Context mContext, List<MusicInfoBean> data) {
        super(R.layout.item_transform, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicInfoBean item) {
        ImageView iv_music_state = helper.getView(R.id.iv_music_state);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_desc = helper.getView(R.id.tv_desc);
        TextView tv_size = helper.getView(R.id.tv_size);
        ImageView iv_format = helper.getView(R.id.iv_format);
        ImageView iv_share = helper.getView(R.id.iv_share);
        ImageView iv_operation = helper.getView(R.id.iv_operation);

        // The size text is shown as the bean holds it, with no formatting here.
        tv_size.setText(item.getmSize());
        // The title keeps only the text before the first dot, so "a.b.mp3" shows "a". If the name
        // is empty, the title is cleared.
        if (!TextUtils.isEmpty(item.getmName()))
            tv_title.setText(item.getmName().split("\\.")[0]);
        else
            tv_title.setText("");
        // An empty or null length clears the text, so a reused row does not keep the previous
        // file's length.
        if (!TextUtils.isEmpty(item.getmLength())) {
            tv_desc.setText(item.getmLength());
        } else {
            tv_desc.setText("");
        }

        if (item.isPrepare()) {
            iv_music_state.setVisibility(View.GONE);

        } else {
            iv_music_state.setVisibility(View.VISIBLE);
        }
        // Defaults to the play image, so any play state other than 1 ends up as play; state 1
        // switches it to pause.
        iv_music_state.setImageResource(R.mipmap.music_replace_play);

        switch (item.getPlayState()) {
            case 0:
                iv_music_state.setImageResource(R.mipmap.music_replace_play);

                break;
            case 1:
                iv_music_state.setImageResource(R.mipmap.music_replace_pause);
                break;
        }

        helper.addOnClickListener(R.id.iv_share);
        helper.addOnClickListener(R.id.iv_operation);


        // The extension match is exact and case sensitive: "mp4" gets the mp4 icon, "wmv" the mav
        // icon, and anything else, "MP4" included, the mp3 icon.
        if (item.getFileExtensionName().equals("mp4")){
            iv_format.setImageResource(R.mipmap.ic_transform_mp4);
        }else if (item.getFileExtensionName().equals("wmv")){
            iv_format.setImageResource(R.mipmap.ic_transform_mav);
        }else {
            iv_format.setImageResource(R.mipmap.ic_transform_mp3);
        }


    }
}
