/*
 * Two-choice dialog that cannot be closed by tapping outside. The close icon reports onCancel and
 * the OK button reports onContinue, each before dismissing, and without a listener both controls
 * just close it.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class DialogAddQQ extends Dialog {
    private OnClickListener listener;

    ImageView tvCancel;
    TextView tvOK;
    private Context mContext;
    public DialogAddQQ(Context mContext) {
        super(mContext, R.style.MyDialogStyle);
        this.mContext = mContext;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_qq);
        // With outside taps disabled, the icon and the OK button are the only on-screen ways to
        // close the dialog.
        setCanceledOnTouchOutside(false);
        // tvCancel holds the close icon, an ImageView, and tapping it reports onCancel.
        tvCancel = findViewById(R.id.iv_close);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        tvOK = findViewById(R.id.tv_ok);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContinue();
                }
                dismiss();
            }
        });
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener{
        void onContinue();

        void onCancel();
    }
}
