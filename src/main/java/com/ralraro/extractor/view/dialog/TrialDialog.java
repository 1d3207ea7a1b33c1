/*
 * Shows a dialog in the center of the screen with a message and a confirm button. The confirm
 * button calls OnTrialClickListener.onPayVip, if a listener is set, and then closes the dialog.
 * The close icon and outside touches close it with no callback.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class TrialDialog extends Dialog implements View.OnClickListener {
    private TextView tvContent;
    private TextView tvOk, tvSignin;
    private ImageView imgClose;
    private OnTrialClickListener listener;

    public TrialDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_trial);
        setCanceledOnTouchOutside(true);
        // Unlike the bottom sheets, this dialog wraps its content in both dimensions and its
        // window is centered.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        tvContent = findViewById(R.id.tv_content);
        tvOk = findViewById(R.id.tv_ok);
        imgClose = findViewById(R.id.iv_close);
        tvOk.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two registered in onCreate fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_ok:
                if (listener != null)
                    listener.onPayVip();
                dismiss();
                break;
        }
    }

    /**
     * This only has an effect after onCreate has found tvContent. If it is called earlier, the
     * text is dropped without error, so set it after show().
     */
    public void setTvContent(String content) {
        if (tvContent != null)
            tvContent.setText(content);
    }

    public void setListener(OnTrialClickListener listener) {
        this.listener = listener;
    }

    public interface OnTrialClickListener {
        void onPayVip();
    }
}
