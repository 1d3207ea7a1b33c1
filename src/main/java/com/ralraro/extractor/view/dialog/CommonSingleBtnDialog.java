/*
 * Single-action message dialog: the caller can set the body text and the button label. The button
 * notifies the listener and closes the dialog, and the close icon closes it without notifying.
 * Outside taps are ignored, and the text setters do nothing until show() has run onCreate and
 * found the views.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class CommonSingleBtnDialog extends Dialog {
    private OnClickListener listener;
    private TextView tvSignin;
    private TextView tvContent;
    private ImageView imgClose;

    public CommonSingleBtnDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_single);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        tvSignin = findViewById(R.id.tv_signin);
        tvContent = findViewById(R.id.tv_content);
        imgClose = findViewById(R.id.iv_close);
        tvSignin.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick();
            }
            dismiss();
        });
        // The close icon never calls the listener, so from the callback's side it looks the same
        // as the button never being pressed.
        imgClose.setOnClickListener(view -> {
            dismiss();
        });
    }
    public void setTvSignin(String sign) {
        if (tvSignin != null) {
            tvSignin.setText(sign);
        }
    }
    public void setContent(String content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
