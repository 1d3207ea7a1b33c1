/*
 * Presents a full-width panel pinned to the bottom of the window with two sources, tv_camera and
 * tv_img, plus a close button. All three views send their clicks to the one onClick. That method
 * maps the tapped view's id to onCamera or onImg on the optional OnCameraListener and closes the
 * dialog in every handled case.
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

public class ImgExtractDialog extends Dialog implements View.OnClickListener {

    private TextView tvCamera;
    private TextView tvImg;
    private TextView tvClose;

    public ImgExtractDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_img_extract);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvCamera = findViewById(R.id.tv_camera);
        tvImg = findViewById(R.id.tv_img);
        tvClose = findViewById(R.id.tv_close);
        tvCamera.setOnClickListener(this);
        tvImg.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each choice calls the listener first and dismisses after, so the callback runs while the
        // dialog is still showing. An id not listed here is ignored.
        switch (view.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_camera:
                if(listener != null) {
                    listener.onCamera();
                }
                dismiss();
                break;
            case R.id.tv_img:
                if(listener != null) {
                    listener.onImg();
                }
                dismiss();
                break;
        }
    }

    public void setCameraListener(OnCameraListener listener) {
        this.listener = listener;
    }

    /**
     * This is null until setCameraListener is called. Both callbacks are skipped then, but the
     * dialog still closes.
     */
    private OnCameraListener listener;
    public interface OnCameraListener {
        void onCamera();
        void onImg();
    }
}
