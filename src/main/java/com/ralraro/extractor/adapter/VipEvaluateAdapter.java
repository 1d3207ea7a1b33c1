/*
 * Feeds member reviews to a banner carousel where each page shows two reviews side by side, each
 * with an avatar, name, label and text. The avatars are set as view backgrounds from resource ids
 * held in the bean.
 */
package com.ralraro.extractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.VipEvaluateBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * vip评价数据
 */

public class VipEvaluateAdapter extends BannerAdapter<VipEvaluateBean,VipEvaluateAdapter.BannerViewHolder> {

    private Context context;
    public VipEvaluateAdapter(Context context,List<VipEvaluateBean> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_evaluate, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, VipEvaluateBean data, int position, int size) {
        // getImgUrl is passed to setBackgroundResource, so it holds a drawable resource id; the
        // picture fills the view background rather than its image source.
        holder.imgHead.setBackgroundResource(data.getImgUrl());

        holder.imgHead2.setBackgroundResource(data.getImgUrl2());
        holder.tvName.setText(data.getTitle());
        holder.tvName2.setText(data.getTitle2());
        holder.tvLabel.setText(data.getLabel());
        holder.tvLabel2.setText(data.getLabel2());
        holder.tvContent.setText(data.getConten());
        holder.tvContent2.setText(data.getConten2());
    }

    /**
     * Caches the eight views, found once at creation, so each bind only sets values.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imgHead;
        ImageView imgHead2;
        TextView tvName;
        TextView tvName2;
        TextView tvLabel;
        TextView tvLabel2;
        TextView tvContent;
        TextView tvContent2;
        public BannerViewHolder(View view) {
            super(view);
            imgHead = view.findViewById(R.id.img_head);
            imgHead2 = view.findViewById(R.id.img_head2);
            tvName = view.findViewById(R.id.tv_name);
            tvName2 = view.findViewById(R.id.tv_name2);
            tvLabel = view.findViewById(R.id.tv_label);
            tvLabel2 = view.findViewById(R.id.tv_label2);
            tvContent = view.findViewById(R.id.tv_content);
            tvContent2 = view.findViewById(R.id.tv_content2);
        }
    }
}
