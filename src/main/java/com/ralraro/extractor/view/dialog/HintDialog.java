/*
 * Shows a centred confirmation dialog, sized to its content, with an OK and a cancel text button.
 * OK reports to the optional OnAlterListener and then closes. Cancel, an outside tap and back only
 * close it, so the listener is told nothing in those cases.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;

public class HintDialog extends Dialog {

    private OnAlterListener listener;

    private TextView tvClose;
    private TextView tvOK;
    public HintDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_hint);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        tvClose = findViewById(R.id.tv_cancel);
        tvOK = findViewById(R.id.tv_ok);
        // The listener is read at tap time, so setAlterListener works whether it is called before
        // or after show().
        tvOK.setOnClickListener((v) -> {
            if(null != listener) {
                listener.onOK();
            }
            dismiss();
        });
        tvClose.setOnClickListener((v) -> {
            dismiss();
        });
    }

    public void setAlterListener(OnAlterListener listener) {
        this.listener = listener;
    }

    /**
     * This is the single callback, and only the OK button fires it.
     */
    public interface OnAlterListener {
        void onOK();
    }

}
