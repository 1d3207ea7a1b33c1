/*
 * Feeds tutorial entries to a banner carousel. Each page inflates a single image view and loads
 * the entry's URL into it with centre crop. A tap is reported through an optional listener,
 * passing the entry's name. The data list passed in is kept so the host can read it back through
 * getDatas.
 */
package com.ralraro.extractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.CurseBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 课程字适配器
 */

public class TeachHomeAdapter extends BannerAdapter<CurseBean.DataBean, TeachHomeAdapter.BannerViewHolder> {

    /**
     * The same list given to the banner base class, kept to be returned by getDatas.
     */
    private List<CurseBean.DataBean> datas;
    private Context context;
    private OnTeachHomeClickListener listener;

    public TeachHomeAdapter(Context context,List<CurseBean.DataBean> data) {
        super(data);
        this.datas = data;
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_teach_home, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, CurseBean.DataBean data, int position, int size) {
        ImageLoader.getInstance().loadCenterCrop(context, data.getUrl(), holder.ivImg);

        // A new click handler is set on every bind, so a reused page reports the entry it now
        // shows; with no listener set, taps do nothing.
        holder.ivImg.setOnClickListener(v -> {
           if (listener != null){
               listener.onClick(data.getName());
           }
        });
    }

    public List<CurseBean.DataBean> getDatas() {
        return datas;
    }

    public void setListener(OnTeachHomeClickListener listener) {
        this.listener = listener;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImg;
        public BannerViewHolder(View view) {
            super(view);
            ivImg = view.findViewById(R.id.iv_img);
        }
    }

    public interface OnTeachHomeClickListener {

        void onClick(String title);
    }


}
