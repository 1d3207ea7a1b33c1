/*
 * Shows a bottom sheet with five choices, bound to ids tv_sec1 to tv_sec5, and a close view. Each
 * choice maps one-to-one to a method of the nested OnClickListener. onCreate binds the views and
 * makes the dialog their shared click handler. onClick uses a switch on the view id to call the
 * matching callback, if a listener is set, and then dismisses. Close dismisses with no callback.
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

public class DubPauseDialog extends Dialog implements View.OnClickListener {

    private TextView tvSec1;
    private TextView tvSec2;
    private TextView tvSec3;
    private TextView tvSec4;
    private TextView tvSec5;
    private TextView tvClose;
    /**
     * Optional. While it is null, every choice only dismisses the dialog.
     */
    private OnClickListener listener;

    public DubPauseDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dub_pause);
        setCanceledOnTouchOutside(true);
        // Full-width, content-high and bottom-aligned, the same sheet layout as the other bottom
        // dialogs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvSec1 = findViewById(R.id.tv_sec1);
        tvSec2 = findViewById(R.id.tv_sec2);
        tvSec3 = findViewById(R.id.tv_sec3);
        tvSec4 = findViewById(R.id.tv_sec4);
        tvSec5 = findViewById(R.id.tv_sec5);
        tvClose = findViewById(R.id.tv_close);
        // All six views share this one handler. A view added to the layout needs a binding above,
        // a registration here and a case in onClick.
        tvSec1.setOnClickListener(this);
        tvSec2.setOnClickListener(this);
        tvSec3.setOnClickListener(this);
        tvSec4.setOnClickListener(this);
        tvSec5.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the six registered views reach this switch. An id with no case would leave the
        // dialog open without any callback.
        switch (view.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            // Each case calls its callback first and then dismisses, so the dialog closes whether
            // or not a listener exists.
            case R.id.tv_sec1:
                if (listener != null) {
                    listener.onSec1();
                }
                dismiss();
                break;
            case R.id.tv_sec2:
                if (listener != null) {
                    listener.onSec2();
                }
                dismiss();
                break;
            case R.id.tv_sec3:
                if (listener != null) {
                    listener.onSec3();
                }
                dismiss();
                break;
            case R.id.tv_sec4:
                if (listener != null) {
                    listener.onSec4();
                }
                dismiss();
                break;
            case R.id.tv_sec5:
                if (listener != null) {
                    listener.onSec5();
                }
                dismiss();
                break;
        }
    }

    /**
     * 添加监听
     *
     * @param listener
     */
    public void setOnClickListener(OnClickListener listener) {
        // Replaces any earlier listener. It takes effect from the next tap, because onClick reads
        // the field each time.
        this.listener = listener;
    }

    public interface OnClickListener {
        void onSec1();

        void onSec2();

        void onSec3();

        void onSec4();

        void onSec5();
    }
}
