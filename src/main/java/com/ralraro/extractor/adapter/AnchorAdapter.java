/*
 * Binds anchor entries to rows that show a round 26dp avatar, a title and remark, a use button and
 * a play toggle. Two positions are kept. position marks the row drawn as in use, and playPosition
 * only stores a clicked play row for the host. convert reads only position and each item's own
 * select flag. Clicks on the use button and the play area are registered as child clicks for the
 * host to handle. After the host changes position, it must refresh the rows for the highlight to
 * move.
 */
package com.ralraro.extractor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralraro.extractor.R;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.AnchorBean;
import com.ralraro.extractor.utils.UIUtils;

import java.util.List;

public class AnchorAdapter extends BaseQuickAdapter<AnchorBean.DataBean, BaseViewHolder> {

    private int position;//当前选中的位置
    private int playPosition=-1;//点击的播放位置
    public AnchorAdapter(List<AnchorBean.DataBean> data, int position) {
        super(R.layout.item_dub_anchor, data);
        this.position=position;
    }

    @Override
    protected void convert(BaseViewHolder helper, AnchorBean.DataBean item) {
        ImageView imgHead=helper.getView(R.id.img_head);
        ImageView ivPlay=helper.getView(R.id.iv_play);
        TextView tvUse=helper.getView(R.id.tv_use);
        ImageLoader.getInstance().loadRoundImageDefult(mContext,item.getUrl(), UIUtils.dp2Px(26),imgHead);
        helper.setText(R.id.tv_name,item.getTitle()).setText(R.id.tv_desc,item.getRemark());
        // Compares against the adapter position, so a position of -1 or one past the list leaves
        // no row marked as in use.
        if(helper.getAdapterPosition()==position){
            tvUse.setBackgroundResource(R.drawable.shape_ff4f69_c3);
            tvUse.setText("使用中");
            tvUse.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            tvUse.setBackgroundResource(R.drawable.shape_ff4f69_stroke_c3);
            tvUse.setText("使用");
            tvUse.setTextColor(mContext.getResources().getColor(R.color.tab_text_seletced));
        }
        helper.addOnClickListener(R.id.tv_use);
        helper.addOnClickListener(R.id.lay_play);
        // The play icon's selected state comes from the item itself, not from playPosition.
        if(item.isSelect()){
            ivPlay.setSelected(true);
        }else {
            ivPlay.setSelected(false);
        }

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
