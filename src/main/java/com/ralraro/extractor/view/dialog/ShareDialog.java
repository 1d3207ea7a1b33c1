/*
 * Shows a full-width bottom panel with four share targets and a cancel button. initEvent wires all
 * five views to onClick, which maps the tapped id to onShareWX, onShareQQ, onSharePYQ or
 * onShareQzong on the optional listener. Cancel, an outside tap and back only close the panel.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * This is null until setOnShareListener is called, and share taps then just close the panel.
     */
    private OnShareClickListener listener;

    private TextView tvWechat;
    private TextView tvQQ;
    private TextView tvQZong;
    private TextView tvPYQ;
    private TextView tvCancel;
    public ShareDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_share_to);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        tvWechat = findViewById(R.id.tv_share_to_wx);
        tvQQ = findViewById(R.id.tv_share_to_qq);
        tvQZong = findViewById(R.id.tv_share_to_qzong);
        tvPYQ = findViewById(R.id.tv_share_to_pyq);
        tvCancel = findViewById(R.id.tv_cancel);

        // This must run after the findViewById calls above, because it attaches listeners to the
        // fields they assign.
        initEvent();
    }

    private void initEvent() {
        tvWechat.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvQZong.setOnClickListener(this);
        tvPYQ.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each share case dismisses before calling the listener, so the panel is already dismissed
        // when the host's share code runs. This is the reverse of the listener-then-dismiss order
        // in the other dialogs here.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_share_to_wx:
                dismiss();
                if(listener != null) {
                    listener.onShareWX();
                }
                break;
            case R.id.tv_share_to_qq:
                dismiss();
                if(null != listener) {
                    listener.onShareQQ();
                }
                break;
            case R.id.tv_share_to_pyq:
                dismiss();
                if(null != listener) {
                    listener.onSharePYQ();
                }
                break;
            case R.id.tv_share_to_qzong:
                dismiss();
                if(null != listener) {
                    listener.onShareQzong();
                }
                break;
        }
    }

    public void setOnShareListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    /**
     * There is one callback for each share row, and cancel has none.
     */
    public interface OnShareClickListener {
        void onShareWX();
        void onShareQQ();
        void onSharePYQ();
        void onShareQzong();
    }

}
