/*
 * Folder-name prompt: OK passes the typed name to OnOkListener and closes, while an empty field
 * shows a toast and keeps the dialog open. setFileName can prefill the field after the dialog is
 * shown, putting the cursor at the end and raising the keyboard. The overridden dismiss() hides
 * the keyboard on each close made through it.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.KeyboardUtil;
import com.ralraro.extractor.utils.ToastUtil;

public class CreateFloderDialog extends Dialog {
    private TextView tvCancel;
    private TextView tvOk;
    private Activity activity;
    private String fileName;
    private OnOkListener listener;
    private EditText etFileName;

    public CreateFloderDialog(Activity context) {
        super(context, R.style.MyDialogStyle2);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_floder);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        etFileName = findViewById(R.id.et_fileName);
        tvCancel = findViewById(R.id.tv_cancel);
        tvOk = findViewById(R.id.tv_ok);
        tvCancel.setOnClickListener(view -> {
            dismiss();
        });
        tvOk.setOnClickListener(view -> {
            // Only the empty string is rejected; names made only of whitespace are passed to the
            // listener unchanged.
            if (!TextUtils.isEmpty(etFileName.getText().toString())) {
                if (listener != null) {
                    listener.onOk(etFileName.getText().toString());
                }
            } else {
                ToastUtil.showShortToastCenter("请输入新的文件夹名");
                return;
            }
            dismiss();
        });

    }

    @Override
    public void dismiss() {
        // Unlike the rename dialog, this hides the keyboard through the activity alone, without
        // passing the edit field.
        KeyboardUtil.hideSoftInput(activity);
        super.dismiss();
    }

    public void setOkListener(OnOkListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored if called before show() creates the field, or if fileName is null or empty.
     * Otherwise "Music" is written in, focused, and the selection is set to index 5 so the cursor
     * sits after the last character.
     */
    public void setFileName(String fileName) {
        if (etFileName != null) {
            if (!TextUtils.isEmpty(fileName)) {
                etFileName.setText(fileName);
                etFileName.requestFocus();
                etFileName.setSelection(fileName.length());
                KeyboardUtil.showSoftInputSelect(etFileName);
            }
        }
    }

    public interface OnOkListener {
        void onOk(String folderName);
    }
}
