/*
 * Shows details of a media file chosen by path and offers buy and convert actions. After show()
 * has run onCreate, setVideoInfo reads the file's duration and MIME type with
 * MediaMetadataRetriever. It fills in the name, size, readable duration, format and separate hour,
 * minute and second fields, and stores the length in whole seconds. The go button passes that
 * stored length to OnSelectListener.onGo and closes the dialog, while the buy button only
 * notifies. formetFileSize and time turn raw bytes and milliseconds into display strings.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.utils.TimeUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class AudioDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private OnSelectListener listener;
    private ImageView ivClose;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvSize;
    private TextView tvFormat;

    /**
     * Stays zero until setVideoInfo runs. It is truncated from milliseconds, so 125999 ms becomes
     * 125.
     */
    private int videoLenth; // 视频时长(秒)

    TextView tvOverdue;
    TextView tvFreeTime;
    TextView tvVipTime;
    TextView tvConsumeTime;
    TextView tvBuy; // 购买
    private LinearLayout layVipTime;
    TextView tvGo; // 立即转换

    TextView tvHour;
    TextView tvMin;
    TextView tvSec;
    public AudioDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
        this.context = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audio);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        ivClose = findViewById(R.id.iv_close);
        tvName = findViewById(R.id.tv_file_name);
        tvTime = findViewById(R.id.tv_file_time);
        tvSize = findViewById(R.id.tv_file_size);
        tvFormat = findViewById(R.id.tv_file_format);
        tvOverdue = findViewById(R.id.tv_overdue);
        tvFreeTime = findViewById(R.id.tv_free_time);
        tvVipTime = findViewById(R.id.tv_vip_time);
        tvConsumeTime = findViewById(R.id.tv_consume_time);
        tvBuy = findViewById(R.id.tv_buy);
        layVipTime = findViewById(R.id.lay_vip_time);
        tvGo = findViewById(R.id.tv_go);

        ivClose.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        tvGo.setOnClickListener(this);
        tvHour = findViewById(R.id.tv_hour);
        tvMin = findViewById(R.id.tv_min);
        tvSec = findViewById(R.id.tv_sec);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // Buy leaves the dialog open, unlike the close and go buttons.
            case R.id.tv_buy:
                if (listener != null) {
                    listener.onBuy();
                }
                break;
            case R.id.tv_go:
                if (listener != null) {
                    listener.onGo(videoLenth);
                }
                dismiss();
                break;
        }
    }

    /**
     * Writes to the text views without null checks, so call it only after show() has created them.
     */
    public void setVideoInfo(String videoUrl, LoginBean userInfo) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String duration;
        String type;
        try {
            mmr.setDataSource(videoUrl);
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                // ignore
            }
        }
        // METADATA_KEY_DURATION is milliseconds as text. Integer division by 1000 drops the
        // fraction: "125000" gives 125 seconds, while time() shows the same value as 2分5秒.
        videoLenth = (int) (Long.parseLong(duration) / 1000);
        File file = new File(videoUrl);
        tvName.setText(file.getName());
        tvSize.setText(formetFileSize(file.length()));
        tvTime.setText(time(Long.parseLong(duration)));
        // The subtype after the slash becomes the format label, so audio/mpeg shows mpeg. A MIME
        // type with no slash falls back to the fixed mp3 label.
        String[] typeArr = type.split("/");
        if (typeArr.length > 1) {
            tvFormat.setText(typeArr[1]);
        } else {
            tvFormat.setText("mp3");
        }

        // Each array slot fills the matching hour, minute or second view only if it exists, so a
        // shorter array leaves the later views unchanged.
        String[] array = TimeUtils.timeArray(Long.parseLong(duration));
        if (array.length > 0) {
            tvHour.setText(array[0]);
        }
        if (array.length > 1) {
            tvMin.setText(array[1]);
        }
        if (array.length > 2) {
            tvSec.setText(array[2]);
        }

    }
    public void updateUi(LoginBean userInfo) {

    }
    /**
     * Picks the largest binary unit below the size and formats it with two decimals: 1536 gives
     * 1.50KB and 5242880 gives 5.00MB. Zero is special-cased to 0B rather than passing through the
     * pattern.
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double)fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onGo(int videoLength);

        void onBuy();
    }

    /**
     * 长度转换
     */
    protected String time(long time) {
        SimpleDateFormat format;
        // The pattern grows with the length: under 60000 ms it shows seconds only, under 3600000
        // ms minutes and seconds, and otherwise hours as well. For example, 3725000 ms gives
        // 1小时2分5秒.
        if (time < 60 * 1000) {
            format = new SimpleDateFormat("s秒");
        } else if (time < 60 * 60 * 1000) {
            format = new SimpleDateFormat("m分s秒");
        } else {
            format = new SimpleDateFormat("H小时m分s秒");
        }
        // The millisecond count is formatted as a date counted from the epoch. The zone is pinned
        // to GMT+0 so the local offset is not added to the hour field.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return format.format(calendar.getTime());
    }

    /**
     * Second-based counterpart of time(). For 3725, 3725/3600 gives 1 hour, (3725%3600)/60 gives 2
     * minutes and 3725%60 gives 5 seconds, so the result is 1小时2分5秒.
     */
    private String formatTime(int second) {
        String time = "";
        if (second < 60) {
            time = second + "秒";
        } else if (second < 3600) {
            int s = 0;
            int fen = 0;
            s = second % 60;
            fen = (second % 3600) / 60;
            time = String.format("%d分%d秒", fen, s);
        } else {
            int s = 0;
            int fen = 0;
            int shi = 0;
            s = second % 60;
            fen = (second % 3600) / 60;
            shi = second / 3600;
            time = String.format("%d小时%d分%d秒", shi, fen, s);
        }
        return time;
    }
}
