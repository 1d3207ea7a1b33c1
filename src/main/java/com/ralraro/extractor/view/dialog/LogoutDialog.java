/*
 * Builds a centred two-button prompt whose title, body and button labels the caller can replace
 * through setters. The confirm button reports onClick to the optional listener and then dismisses.
 * The cancel button only reports onClickCancel and does not close the dialog itself, so after
 * cancel the dialog closes only if the listener closes it or the user taps outside.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;

public class LogoutDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvContent;

    private TextView tvCancel;
    private TextView tvConfirm;
    public LogoutDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_goods);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_ok);

        tvCancel.setOnClickListener( (v) -> {

            if( null != listener) {
                listener.onClickCancel();
            }
        });
        tvConfirm.setOnClickListener( (v) -> {

            if( null != listener) {
                listener.onClick();
            }
            dismiss();
        });
    }


    /**
     * Each setter checks for null because the views are assigned in onCreate, which runs on the
     * first show(). If a setter is called earlier, its text is dropped rather than stored.
     */
    public void setTvTitle(String title) {
        if(null != tvTitle) {
            tvTitle.setText(title);
        }
    }

    /**
     * Returns null before the dialog has been shown, and the current title text after that.
     */
    public String getTvTitle() {
        if(null != tvTitle) {
            return tvTitle.getText().toString();
        }
        return null;
    }

    public void setTvContent(String content) {
        if(null != tvContent) {
            tvContent.setText(content);
        }
    }

    public void setTvCancel(String txt) {
        if(null != tvCancel) {
            tvCancel.setText(txt);
        }
    }

    public void setTvConfirm(String txt) {
        if(null != tvConfirm) {
            tvConfirm.setText(txt);
        }
    }

    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
    /**
     * onClickCancel fires only from the cancel button, not from back or an outside tap.
     */
    public interface OnClickListener {
        public void onClick();
        public void onClickCancel();
    }
}
