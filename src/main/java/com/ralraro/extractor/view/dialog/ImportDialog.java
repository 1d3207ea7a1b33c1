/*
 * Presents a bottom-anchored, full-width chooser with tv_video, tv_img and tv_close rows. Clicks
 * from all three go through onClick. It forwards the choice to onVideo or onImage of the optional
 * listener and then dismisses. tv_close and an outside tap only dismiss.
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

public class ImportDialog extends Dialog implements View.OnClickListener {

    private TextView tvVideo;
    private TextView tvImg;
    private TextView tvClose;

    public ImportDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_import);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        tvVideo = findViewById(R.id.tv_video);
        tvImg = findViewById(R.id.tv_img);
        tvClose = findViewById(R.id.tv_close);

        tvVideo.setOnClickListener(this);
        tvImg.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener call comes before dismiss(), so the host handles the choice while the
        // dialog is still on screen.
        switch (v.getId()) {
            case R.id.tv_video:
                if(null != listener) {
                    listener.onVideo();
                }
                dismiss();
                break;
            case R.id.tv_img:
                if(null != listener) {
                    listener.onImage();
                }
                dismiss();
                break;
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    /**
     * This takes the class's own OnClickListener interface, not View.OnClickListener, which the
     * dialog itself implements for its rows.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * This stays null until it is set, and the rows still close the dialog without it.
     */
    private OnClickListener listener;
    public interface OnClickListener {
        void onVideo();
        void onImage();
    }

}
