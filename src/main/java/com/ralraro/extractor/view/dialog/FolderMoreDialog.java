/*
 * Shows a bottom sheet with delete and alter actions plus a close view. Each action forwards to
 * OnAlterListener, when one is set, and then dismisses. Close only dismisses. onCreate binds the
 * views and makes the dialog their click handler, and onClick routes by view id.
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

public class FolderMoreDialog extends Dialog implements View.OnClickListener {

    private View view;
    private TextView tvDelete;
    private TextView tvAlter;
    private TextView tvClose;
    private OnAlterListener listener;

    public FolderMoreDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_folder_more);
        setCanceledOnTouchOutside(true);
        // Full-width, content-high and bottom-aligned, like the other bottom sheets.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        view = findViewById(R.id.view);
        tvDelete = findViewById(R.id.tv_delete);
        tvAlter = findViewById(R.id.tv_alter);
        tvClose = findViewById(R.id.tv_close);
        tvDelete.setOnClickListener(this);
        tvAlter.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The parameter named view hides the field of the same name, so inside onClick it is the
        // tapped view, not the one bound from R.id.view.
        switch (view.getId()) {
            case R.id.tv_delete:
                // The callback runs before dismiss. With no listener, delete only closes the
                // dialog.
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
                break;
            case R.id.tv_alter:
                if (listener != null) {
                    listener.onAlter();
                }
                dismiss();
                break;
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    /**
     * 添加监听
     *
     * @param listener
     */
    public void setAlterListener(OnAlterListener listener) {
        // One listener receives both callbacks, and setting a new one replaces the previous one.
        // onClick reads it at tap time.
        this.listener = listener;
    }

    public interface OnAlterListener {
        /**
         * An implementer must handle both actions. Each method is called once per tap, just before
         * the dialog dismisses.
         */
        void onAlter();

        void onDelete();
    }
}
