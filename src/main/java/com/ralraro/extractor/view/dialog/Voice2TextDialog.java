/*
 * Shows a small centred dialog that offers two source choices, local and link, plus a close icon;
 * outside taps cancel it. The constructor's type picks which title and three hint lines onCreate
 * fills in. Choosing an option forwards it to the optional listener and then dismisses, and close
 * only dismisses.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class Voice2TextDialog extends Dialog implements View.OnClickListener {
    private LinearLayout tvLocal,tvLink;
    private ImageView tvClose;
    private OnClickListener listener;
    /**
     * Read only in onCreate: 1 selects the first text set, and any other value selects the second.
     */
    int type;
    public Voice2TextDialog(Context context, int mType) {
        super(context, R.style.MyDialogStyle2);
        type = mType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_voice2text);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        tvLocal = findViewById(R.id.tv_local);
        tvLink = findViewById(R.id.tv_link);
        tvClose = findViewById(R.id.tv_close);
        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        TextView tv3 = findViewById(R.id.tv3);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvLocal.setOnClickListener(this);
        tvLink.setOnClickListener(this);
        tvClose.setOnClickListener(this);

        if (type == 1){
            tvTitle.setText("视频语音转文字");
            tv1.setText("1、支持mp4格式，视频时长≤30分钟；");
            tv2.setText("2、支持中英文识别，请确保原视频发音标准；");
            tv3.setText("3、暂不支持类型：纯音乐无人声视频。");
        }else {
            tvTitle.setText("视频画面转文字");
            tv1.setText("1、支持mp4格式，视频大小≤500MB；");
            tv2.setText("2、支持中英文识别，请确保原视频字幕清晰；");
            tv3.setText("3、暂不支持类型：画面无字幕视频。");
        }
    }

    /**
     * One handler for all three views, dispatched on view id; the dialog is dismissed whether or
     * not a listener is set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_link:
                if (listener != null)
                    listener.onLink();
                dismiss();
                break;
            case R.id.tv_local:
                if (listener != null)
                    listener.onLocal();
                dismiss();
                break;
        }
    }

    /**
     * Inside this class the unqualified name OnClickListener means the nested interface below, not
     * View.OnClickListener.
     */
    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    /**
     * Callback for the two choices; each method runs just before the dialog dismisses.
     */
    public interface OnClickListener {
        void onLocal();
        void onLink();
    }
}
