/*
 * Generic two-button prompt, sized to its content and centred. Callers set the message and both
 * button labels, then learn which side was tapped through OnClickListener. Each button notifies
 * before dismissing, and outside taps close the dialog without a callback.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class DoubleBtnDialog extends Dialog {
    private OnClickListener listener;
    private TextView tvNo;
    private TextView tvYes;
    private TextView tvContent;
    public DoubleBtnDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_double_btn);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_yes);
        tvContent = findViewById(R.id.tv_content);
        // The right button is tvYes and reports onRight; the left button is tvNo and reports
        // onLeft, matching setTvRight and setTvLeft.
        tvYes.setOnClickListener(view -> {
            if (listener != null) {
                listener.onRight();
            }
            dismiss();
        });
        tvNo.setOnClickListener(view -> {
            if (listener != null) {
                listener.onLeft();
            }
            dismiss();
        });
    }

    /**
     * Each setter checks its view for null because the views are looked up in onCreate. A call
     * made before the first show() is dropped, not deferred.
     */
    public void setTvContent(String content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setTvLeft(String left) {
        if (tvNo != null) {
            tvNo.setText(left);
        }
    }

    public void setTvRight(String right) {
        if (tvYes != null) {
            tvYes.setText(right);
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onRight();

        void onLeft();
    }
}
