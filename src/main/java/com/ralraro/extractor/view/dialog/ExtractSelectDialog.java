/*
 * Shows a centred dialog that summarises a local video and offers two extraction modes or a
 * purchase prompt. The summary covers the name, size, duration, format, thumbnail and hour/min/sec
 * fields. setVideoInfo reads the duration and MIME type with MediaMetadataRetriever, stores the
 * length in whole seconds in videoLenth, and fills the views. It then decides which actions appear
 * by comparing the sum of three balances from LoginBean with that length. updateUi repeats only
 * that comparison, for use when the balances change. Both methods use views bound in onCreate, so
 * the dialog must be created first.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.utils.TimeUtils;

import java.io.File;
import java.text.DecimalFormat;

public class ExtractSelectDialog extends Dialog implements View.OnClickListener {

    private ConstraintLayout llExact;
    private ConstraintLayout llFast;
    private ImageView ivClose;
    private ImageView ivCover;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvSize;
    private TextView tvFormat;
    /**
     * Kept so setVideoInfo can pass the constructor's context to ImageLoader for the thumbnail.
     */
    private Context context;
    TextView tvBuy;
    private OnSelectListener listener;

    public ExtractSelectDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_extract_select);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        llExact = findViewById(R.id.ll_exact);
        llFast = findViewById(R.id.ll_fast);
        ivClose = findViewById(R.id.iv_close);
        ivCover = findViewById(R.id.iv_cover);
        tvName = findViewById(R.id.tv_file_name);
        tvTime = findViewById(R.id.tv_file_time);
        tvSize = findViewById(R.id.tv_file_size);
        tvFormat = findViewById(R.id.tv_file_format);
        tvBuy = findViewById(R.id.tv_buy);

        tvHour = findViewById(R.id.tv_hour);
        tvMin = findViewById(R.id.tv_min);
        tvSec = findViewById(R.id.tv_sec);
        llExact.setOnClickListener(this);
        llFast.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
    }

    /**
     * Declared after onCreate but assigned there. Field position has no effect on assignment
     * inside a method.
     */
    TextView tvHour, tvMin, tvSec;

    /**
     * Video duration in whole seconds, 0 until setVideoInfo runs. onExact and onFast receive it,
     * and the balance check compares against it.
     */
    private int videoLenth;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Unlike close, the two mode choices do not dismiss the dialog, so the listener
            // decides when it closes.
            case R.id.ll_exact:
                if (listener != null) {
                    listener.onExact(videoLenth);
                }
                break;
            case R.id.ll_fast:
                if (listener != null) {
                    listener.onFast(videoLenth);
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_buy:
                // The analytics event is sent only when a listener is set, immediately before
                // onBuy.
                if (listener != null) {
                    MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取_时长不足引导");
                    listener.onBuy();
                }
                break;
        }
    }

    public interface OnSelectListener {
        void onExact(int videoLenth);

        void onFast(int videoLenth);

        void onBuy();
    }

    public void setVideoInfo(String path, LoginBean loginBean) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String lenth;
        String mime;
        try {
            retriever.setDataSource(path);
            lenth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The duration metadata is a millisecond count in a string, and integer division truncates
        // it. For example, "125400" becomes 125 seconds.
        videoLenth = (int) (Long.parseLong(lenth) / 1000);
        File file = new File(path);
        tvName.setText(file.getName());
        tvSize.setText(formetFileSize(file.length()));
        // TimeUtils receives the full millisecond value, not the truncated seconds.
        tvTime.setText(TimeUtils.time(Long.parseLong(lenth)));
        // A MIME type such as "video/mp4" splits into "video" and "mp4", and the subtype is shown.
        // A value without a slash falls back to the literal "mp4".
        String[] split = mime.split("/");
        if (split.length > 1)
            tvFormat.setText(split[1]);
        else
            tvFormat.setText("mp4");
        ImageLoader.getInstance().loadLocalVideoThumb(context, path, ivCover);
        // Each field is set only if the array reaches its index, so a shorter array leaves the
        // remaining fields with their layout text.
        String[] timeArray = TimeUtils.timeArray(Long.parseLong(lenth));
        if (timeArray.length > 0)
            tvHour.setText(timeArray[0]);
        if (timeArray.length > 1)
            tvMin.setText(timeArray[1]);
        if (timeArray.length > 2)
            tvSec.setText(timeArray[2]);
        // If the three balances sum to at least the length, for example 60+30+40=130 against 125,
        // both modes show and buy is hidden. Otherwise buy shows and both modes are hidden.
        if (loginBean.getData().getFlowVideoTime() + loginBean.getData().getVideoTime() + loginBean.getData().getFreeVideoTime() >= videoLenth) {
            llExact.setVisibility(View.VISIBLE);
            llFast.setVisibility(View.VISIBLE);
            tvBuy.setVisibility(View.GONE);
        } else {
            llExact.setVisibility(View.GONE);
            llFast.setVisibility(View.GONE);
            tvBuy.setVisibility(View.VISIBLE);
        }
    }

    public void updateUi(LoginBean loginBean) {
        // Uses videoLenth from the last setVideoInfo call. Before that call the length is 0, so
        // any non-negative total shows the modes.
        if (loginBean.getData().getFlowVideoTime() + loginBean.getData().getVideoTime() + loginBean.getData().getFreeVideoTime() >= videoLenth) {
            llExact.setVisibility(View.VISIBLE);
            llFast.setVisibility(View.VISIBLE);
            tvBuy.setVisibility(View.GONE);
        } else {
            llExact.setVisibility(View.GONE);
            llFast.setVisibility(View.GONE);
            tvBuy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 转换文件大小,带有单位
     *
     * @param fileS
     * @return
     */
    public String formetFileSize(long fileS) {
        // The "#.00" pattern always prints two decimals. For example, 512 gives "512.00B", 1536
        // gives "1.50KB" and 1073741824 gives "1.00GB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        // The early return for zero gives "0B" because "#.00" would format 0 as ".00".
        if (fileS == 0) {
            return wrongSize;
        }
        // The thresholds are 1024, 1024² and 1024³, so the units are binary multiples.
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public void setListener(OnSelectListener listener) {
        // Replaces any earlier listener. onClick reads it at tap time.
        this.listener = listener;
    }


}
