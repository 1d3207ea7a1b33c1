/*
 * Shows a sheet at the bottom of the screen that asks for an export format, MP3 or MP4, and passes
 * the choice to an OnClickListener. A format tap calls the listener if one is set and then
 * dismisses the dialog. Close logs a MobclickAgent event and dismisses; the format taps log
 * nothing.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;

public class TransformDialog extends Dialog implements View.OnClickListener {
    private TextView tvMp3, tvMp4,tvClose;
    private View view;
    private OnClickListener listener;
    public TransformDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanaceState) {
        super.onCreate(savedInstanaceState);
        setContentView(R.layout.dialog_transform);
        // An outside touch also closes the dialog, but without the close event or any listener
        // call.
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvMp3 = findViewById(R.id.tv_mp3);
        tvMp4 = findViewById(R.id.tv_mp4);
        tvClose = findViewById(R.id.tv_close);
        tvMp3.setOnClickListener(this);
        tvMp4.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all three views. An id it does not know is ignored and leaves the
        // dialog open.
        switch (v.getId()) {
            case R.id.tv_mp3:
                if (listener!=null)
                    listener.onMp3();
                dismiss();
                break;
            case R.id.tv_mp4:
                if (listener!=null)
                    listener.onMp4();
                dismiss();
                break;
            case R.id.tv_close:
                MobclickAgent.onEvent(MyApplication.context, "video_audio","导出格式_取消");
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * The listener is read at click time, so it can be set before or after show. With none set, a
     * format tap only dismisses the dialog.
     */
    public void setClickListener(OnClickListener listener){
        this.listener=listener;
    }
    public interface OnClickListener{
        void onMp3();
        void onMp4();
    }
}
