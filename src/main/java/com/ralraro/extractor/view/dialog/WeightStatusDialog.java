/*
 * Shows a dialog that outside taps cannot close and whose cancel button calls the listener's
 * onCancel, if a listener is set, then dismisses. The listener may be set at any time before the
 * click.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class WeightStatusDialog extends Dialog{
    private OnClickListener listener;
    private Context mContext;
    TextView tvCancel;

    public WeightStatusDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogt_weight_status);
        setCanceledOnTouchOutside(false);
        tvCancel = findViewById(R.id.tv_cancel);
        // Dismisses even without a listener, so cancel always closes the dialog.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCancel();
                dismiss();
            }
        });
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onCancel();
        void onContinue();
    }
}
