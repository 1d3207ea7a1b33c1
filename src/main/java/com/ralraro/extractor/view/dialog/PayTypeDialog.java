/*
 * Lets the user pick one of two payment rows and confirm the pick. type records it as 1 for ll_wx
 * or 2 for ll_alipay. Each row tap sets type and flips the check images so that one is selected,
 * and tv_ok passes type to onPay. Outside taps do not close the dialog.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;

public class PayTypeDialog extends Dialog {

    private OnClickListener listener;

    private ImageView ivWx;

    private ImageView ivAlipay;

    /**
     * Starts at 1 to match ivWx being selected in onCreate.
     */
    private int type = 1;
    public PayTypeDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_paytype);
        setCanceledOnTouchOutside(false);

        ivWx = findViewById(R.id.iv_chexbox_wx);
        ivAlipay = findViewById(R.id.iv_chexbox_alipay);
        ivWx.setSelected(true);
        ivAlipay.setSelected(false);
        findViewById(R.id.iv_close).setOnClickListener((v) -> {
            dismiss();
        });

        findViewById(R.id.ll_wx).setOnClickListener( (v) -> {
            type = 1;
            ivWx.setSelected(true);
            ivAlipay.setSelected(false);
        });

        findViewById(R.id.ll_alipay).setOnClickListener( (v) -> {
            type = 2;
            ivWx.setSelected(false);
            ivAlipay.setSelected(true);
        });

        findViewById(R.id.tv_ok).setOnClickListener( (v) -> {
            // dismiss() sits inside the null check, so the dialog closes only after a listener has
            // received the type. With no listener set, tv_ok leaves it open.
            if(null != listener) {
                listener.onPay(type);
                dismiss();
            }
        });

    }


    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }



    public interface OnClickListener {
        void onPay(int type);
    }
}
