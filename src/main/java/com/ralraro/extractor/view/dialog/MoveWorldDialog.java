/*
 * Shows a centred, content-sized confirm dialog built from an Activity. OK calls the optional
 * OnOkListener and then closes. Cancel and an outside tap close it without any callback.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class MoveWorldDialog extends Dialog {

    private TextView tvCancel;

    private TextView tvOk;

    private Activity activity;

    public MoveWorldDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle2);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_move_world);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        tvCancel = findViewById(R.id.tv_cancel);
        tvOk = findViewById(R.id.tv_ok);

        tvCancel.setOnClickListener( (v) -> {
            dismiss();
        });
        // The callback runs before dismiss(), so the host acts while the dialog is still showing.
        // With no listener set, the button just closes the dialog.
        tvOk.setOnClickListener( (v) -> {
            if(null != listener) {
                listener.onOk();
            }
            dismiss();
        });


    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOkListener(OnOkListener listener) {
        this.listener = listener;
    }

    /**
     * This is null until setOkListener is called, which may happen any time before the tap.
     */
    private OnOkListener listener;

    public interface OnOkListener {
        void onOk();
    }
}
