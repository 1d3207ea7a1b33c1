/*
 * Yes/no dialog sized to its content and centred. Each button reports its choice to the optional
 * listener and then closes the dialog, and a tap outside also closes it.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class BackTipDialog extends Dialog {
    private OnClickListener listener;
    private TextView tvNo;
    private TextView tvYes;
    public BackTipDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_back_tip);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_yes);

        // The listener is called before dismiss(), so the callback runs while the dialog is still
        // showing. With a null listener the button only closes the dialog.
        tvYes.setOnClickListener(view -> {
            if (listener != null) {
                listener.onYes();
            }
            dismiss();
        });
        tvNo.setOnClickListener(view -> {
            if (listener != null) {
                listener.onNo();
            }
            dismiss();
        });
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onNo();

        void onYes();
    }
}
