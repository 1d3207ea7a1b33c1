/*
 * Rename prompt: the user types a new file name, and the confirm button passes the non-empty text
 * to OnAlterListener. Both the close and confirm buttons end in the overridden dismiss(), which
 * hides the soft keyboard for the text field before closing.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.KeyboardUtil;
import com.ralraro.extractor.utils.ToastUtil;

public class AlterNameDialog extends Dialog {
    private OnAlterListener listener;
    private TextView tvClose;
    private TextView tvAlter;
    private EditText etFileName;
    private Activity activity;

    public AlterNameDialog(Activity context) {
        super(context, R.style.MyDialogStyle2);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alter_name);
        setCanceledOnTouchOutside(true);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window takes the size of the layout in
        // both directions and is then centred.
        getWindow().setLayout(-2, -2);
        getWindow().setGravity(Gravity.CENTER);
        etFileName = findViewById(R.id.et_fileName);
        tvClose = findViewById(R.id.tv_close);
        tvAlter = findViewById(R.id.tv_alter);
        tvClose.setOnClickListener(view -> {
            dismiss();
        });
        tvAlter.setOnClickListener(view -> {
            // Empty input shows a toast and returns early, so the dialog stays open for another
            // try. Any non-empty text, even spaces only, is passed on, and then the dialog closes.
            if (!TextUtils.isEmpty(etFileName.getText().toString())) {
                if (listener != null) {
                    listener.onAlter(etFileName.getText().toString());
                }
            } else {
                ToastUtil.showShortToastCenter("请输入新的文件名");
                return;
            }
            dismiss();
        });

    }

    @Override
    public void dismiss() {
        KeyboardUtil.hideSoftInput(activity, etFileName);
        super.dismiss();
    }

    public void setAlterListener(OnAlterListener listener) {
        this.listener = listener;
    }

    public interface OnAlterListener {
        void onAlter(String folderName);
    }
}
