/*
 * Shows a bottom sheet with a delete action and a cancel action. Delete calls onDelete on the
 * registered listener, if one is set, and then dismisses. Cancel records a Umeng event through
 * MobclickAgent and then dismisses, with no callback.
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

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;

public class ExcelDeleteDialog extends Dialog implements View.OnClickListener {

    /**
     * Bound to the R.id.tv_delete view and handled by the delete case in onClick.
     */
    private TextView tvMp3;
    private TextView tvClose;
    private OnClickListener listener;

    public ExcelDeleteDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_excel_delete);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvMp3 = findViewById(R.id.tv_delete);
        tvClose = findViewById(R.id.tv_close);
        tvMp3.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                // The event uses the static MyApplication.context, not this dialog's context, and
                // is recorded before the dialog is dismissed.
                MobclickAgent.onEvent(MyApplication.context, "table_identification", "三个点_取消");
                dismiss();
                break;
            case R.id.tv_delete:
                // The callback runs before dismiss. With no listener, delete only closes the
                // dialog.
                if (listener != null) {
                    listener.onDelete();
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
        // Replaces any earlier listener. onClick reads it at tap time.
        this.listener = listener;
    }

    public interface OnClickListener {
        void onDelete();
    }
}
