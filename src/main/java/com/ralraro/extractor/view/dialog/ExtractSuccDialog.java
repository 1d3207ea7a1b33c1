/*
 * Shows a centred dialog with a tip supplied by the caller, two follow-up actions and a close
 * icon. Either action calls its listener method, if a listener is set, and then dismisses. Close
 * only dismisses. setTip writes to a view bound in onCreate, so call it after the dialog is
 * created, for example after show().
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;

public class ExtractSuccDialog extends Dialog implements View.OnClickListener {

    private TextView tvAdd;
    private TextView tvOver;
    private TextView tvTip;
    private ImageView ivClose;
    private OnSelectListener listener;

    public ExtractSuccDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_extractsucc);
        setCanceledOnTouchOutside(true);
        // Both dimensions wrap the content and gravity is centred, so the layout alone decides the
        // size, unlike the full-width bottom sheets.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        tvAdd = findViewById(R.id.tv_add);
        tvOver = findViewById(R.id.tv_over);
        tvTip = findViewById(R.id.tv_tip);
        ivClose = findViewById(R.id.iv_close);
        tvAdd.setOnClickListener(this);
        tvOver.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The callback runs first and dismiss second. The dialog closes for this action
            // whether or not a listener exists.
            case R.id.tv_add:
                if (listener != null) {
                    listener.onAdd();
                }
                dismiss();
                break;
            case R.id.tv_over:
                if (listener != null) {
                    listener.onOver();
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public interface OnSelectListener {
        void onAdd();

        void onOver();
    }

    public void setTip(String tip) {
        // Each call replaces the text. Until the first call, the tip shows whatever text the
        // layout defines.
        tvTip.setText(tip);
    }

    public void setListener(OnSelectListener listener) {
        // Replaces any earlier listener. onClick reads it when an action is tapped.
        this.listener = listener;
    }
}
