/*
 * Shows a full-width sheet at the bottom of the screen with two choices and a close view, and
 * reports the choice through the nested OnClickListener. onCreate loads the layout and makes the
 * dialog the click handler for all three views, so onClick routes each tap by view id. Either
 * choice calls the listener, if one is set, and then dismisses. The close view only dismisses.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;

public class DubDownloadDialog extends Dialog implements View.OnClickListener {

    private TextView tvMp3;
    private TextView tvWav;
    private TextView tvClose;
    private OnClickListener listener;

    public DubDownloadDialog(@NonNull Context context) {
        // Width, height and bottom gravity are applied in onCreate, after setContentView, so only
        // the style is given here.
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dub_download);
        setCanceledOnTouchOutside(true);
        // MATCH_PARENT width with WRAP_CONTENT height, together with BOTTOM gravity on the next
        // line, makes the dialog a sheet along the lower edge of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvMp3 = findViewById(R.id.tv_mp3);
        tvWav = findViewById(R.id.tv_wav);
        tvClose = findViewById(R.id.tv_close);
        tvMp3.setOnClickListener(this);
        tvWav.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_mp3:
                // The listener runs before dismiss, so the callback executes while the dialog is
                // still showing. With no listener, the tap only closes the dialog.
                if (listener != null) {
                    listener.onMp3();
                }
                dismiss();
                break;
            case R.id.tv_wav:
                if (listener != null) {
                    listener.onWav();
                }
                dismiss();
                break;
        }
    }

    /**
     * 添加监听
     *
     * @param listener
     */
    public void setOnClickListener(OnClickListener listener) {
        // Replaces any earlier listener. onClick reads this field at tap time, so it can be set
        // before or after show().
        this.listener = listener;
    }

    public interface OnClickListener {
        void onMp3();

        void onWav();
    }
}
