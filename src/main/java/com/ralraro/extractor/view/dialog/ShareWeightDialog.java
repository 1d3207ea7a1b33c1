/*
 * Shows an account weight card built from a WeightBean, with four buttons that share a snapshot of
 * the card as an image. ButterKnife binds the annotated fields in onCreate, and onCreate then
 * fills them with values scaled into plain, 万 or 亿 units. A button click reaches onViewClicked,
 * which calls share with a platform constant and logs an analytics event. share captures clShare
 * into `bitmap` once, and every later share reuses that capture.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ralraro.extractor.R;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.WeightBean;
import com.ralraro.extractor.utils.NumberUtils;
import com.ralraro.extractor.view.CircleBar;

/**
 * 分享账号权重
 */
public class ShareWeightDialog extends Dialog {

    /**
     * This Activity is used for image loading, analytics events and the ShareAction.
     */
    private Activity mContext;

    /**
     * Snapshot of clShare. It stays null until the first share and is then reused for every
     * platform.
     */
    Bitmap bitmap;
    WeightBean weightBean;
    @BindView(R.id.progress_circle)
    CircleBar circleBar;
    @BindView(R.id.tv_beat)
    TextView tvBeat;
    @BindView(R.id.civ_head)
    ImageView civHead;
    @BindView(R.id.tv_dy_name)
    TextView tvDyName;
    @BindView(R.id.tv_dy_id)
    TextView tvDyId;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_funs)
    TextView tvfans;
    @BindView(R.id.tv_praise)
    TextView tvPraise;
    @BindView(R.id.tv_video_count)
    TextView tvVideoCount;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    @BindView(R.id.cl_share)
    ConstraintLayout clShare;

    /**
     * `weight` may be null. In that case onCreate leaves the layout's default texts and does not
     * resize the window.
     */
    public ShareWeightDialog(Activity context, WeightBean weight) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
        weightBean = weight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_weight);
        // Binding must come after setContentView because the binder looks the views up in this
        // dialog's decor view. It must also come before any bound field is read.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Everything below depends on the bean, including the window width and gravity.
        if (weightBean != null) {
            //设置进度
            circleBar.setProgress((int) weightBean.getWeight());
            // The progress gets the weight cast to int, which drops any fraction, while the label
            // shows the full value. For example, 72.5 gives progress 72 and the label "72.5".
            circleBar.setProgreesText("" + weightBean.getWeight());
            //战胜百分比
            tvBeat.setText(weightBean.getRank() + "%");
            //头像
            ImageLoader.getInstance().loadCircleImageNoCache(mContext, weightBean.getHeadUrl(), civHead);
            //名称
            tvDyName.setText(weightBean.getNickName());
            //抖音号
            tvDyId.setText("抖音号:" + weightBean.getUniqueId());
            //价值
            if (weightBean.getEvaluation() < 10000) {
                // Values under 10000 are shown as they are, after the currency sign.
                tvPrice.setText("¥" + weightBean.getEvaluation());
            } else {
                // From 10000 upward the value is shown in 万. For example, 25000 becomes 2.5f,
                // which is formatted to one decimal.
                float weight = weightBean.getEvaluation() / 10000f;
                tvPrice.setText("¥" + NumberUtils.formatOneDecimal(weight) + "万");

            }
            //状态
            if (weightBean.getCount() > 0) {
                // The status depends only on getCount, the same value shown as the works count.
                // Any positive count hides the warning icon, and zero or less shows it.
                tvStatus.setText("健康");
                ivStatus.setVisibility(View.GONE);
            } else {
                ivStatus.setVisibility(View.VISIBLE);
                tvStatus.setText("异常");
            }
            //粉丝
            if (weightBean.getFans() < 10000) {
                // Fans use three tiers: under 10000 shown raw, under 100000000 in 万 with one
                // decimal, and above that in 亿 with two decimals.
                tvfans.setText("" + weightBean.getFans());
            } else if(weightBean.getFans() < 100000000){
                // For example, 123456 fans becomes 12.3456f before one-decimal formatting.
                float weight = weightBean.getFans() / 10000f;
                tvfans.setText(NumberUtils.formatOneDecimal(weight)+"万");
            } else {
                // For example, 250000000 fans becomes 2.5f before two-decimal formatting.
                float weight = weightBean.getFans() / 100000000f;
                tvfans.setText(NumberUtils.formatTwoDecimal(weight)+"亿");
            }
            //获赞
            if (weightBean.getPraise() < 10000) {
                // The small-value branch casts praise to int, so any fractional part is dropped.
                tvPraise.setText("" + (int) weightBean.getPraise());
            } else if(weightBean.getPraise() < 100000000) {
                // Praise is divided in double and only then narrowed to float. The tiers are the
                // same as for fans.
                float weight = (float) (weightBean.getPraise() / 10000d);
                tvPraise.setText(NumberUtils.formatOneDecimal(weight)+"万");
            } else {
                float weight = (float) (weightBean.getPraise() / 100000000d);
                tvPraise.setText(NumberUtils.formatTwoDecimal(weight)+"亿");
            }
            //作品
            tvVideoCount.setText(weightBean.getCount() + "");

            // Stretches the dialog to the full screen width and pins it to the top.
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            layoutParams.width = dm.widthPixels;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.TOP);
        }
    }

    /**
     * Each button shares first and then logs its event. Ids other than these four are ignored.
     */
    @OnClick({R.id.tv_share_to_wx, R.id.tv_share_to_pyq, R.id.tv_share_to_qq, R.id.tv_share_to_qzong})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share_to_wx:
                //微信好友
                share(SHARE_MEDIA.WEIXIN);
                MobclickAgent.onEvent(mContext, "account_weight", "分享_微信好友");
                break;
            case R.id.tv_share_to_pyq:
                //朋友圈
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                MobclickAgent.onEvent(mContext, "account_weight", "分享_朋友圈");
                break;
            case R.id.tv_share_to_qq:
                //qq好友
                share(SHARE_MEDIA.QQ);
                MobclickAgent.onEvent(mContext, "account_weight", "分享_QQ好友");
                break;
            case R.id.tv_share_to_qzong:
                //qq空间
                share(SHARE_MEDIA.QZONE);
                MobclickAgent.onEvent(mContext, "account_weight", "分享_QQ空间");
                break;
        }
    }

    private void share(SHARE_MEDIA platform) {

        // The snapshot is taken only once, so later changes to the card are not reflected in later
        // shares. It relies on clShare having been drawn, because the drawing cache is read here,
        // and caching stays enabled afterwards.
        if (bitmap == null) {
            //开启分享区域的绘图缓存
            clShare.setDrawingCacheEnabled(true);
            //获取可绘图的 Bitmap
            bitmap = Bitmap.createBitmap(clShare.getDrawingCache());
        }
        //图片
        UMImage image = new UMImage(mContext, bitmap);

        image.setTitle("小视频无水印解析软件");
        // The image serves as its own thumbnail.
        image.setThumb(image);

        image.setDescription("短视频高清无印神器，视频音乐随提随取");

        // All callback methods are empty, so start, success, error and cancel have no effect on
        // the dialog.
        new ShareAction(mContext)
                .setPlatform(platform)
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }


}
