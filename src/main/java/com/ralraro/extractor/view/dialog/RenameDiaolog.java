/*
 * Edits a file name in a centred dialog and returns it to the host. setFileName fills and focuses
 * the field and asks for the keyboard, and setEtLineMax caps the field's length. OK passes
 * non-empty text to OnOkListener, and cancel reports to OnMyCancelListener. Both buttons end in
 * the overridden dismiss(), which first hides the keyboard through the stored Activity.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.KeyboardUtil;
import com.ralraro.extractor.utils.ToastUtil;

public class RenameDiaolog extends Dialog {

    private TextView tvCancel;

    private TextView tvOk;

    private Activity activity;

    private EditText etFileName;

    private String fileName;
    public RenameDiaolog(Activity activity) {
        super(activity, R.style.MyDialogStyle2);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        etFileName = findViewById(R.id.et_fileName);
        tvCancel = findViewById(R.id.tv_cancel);
        tvOk = findViewById(R.id.tv_ok);

        tvCancel.setOnClickListener( (v) -> {

            if(onCancelListener != null) {
                onCancelListener.onCancel();
            }
            dismiss();
        });
        tvOk.setOnClickListener( (v) -> {

            // Empty input shows a toast asking for content and returns without dismissing, so the
            // user stays in the dialog.
            if(TextUtils.isEmpty(etFileName.getText().toString())) {
                ToastUtil.showShortToastCenter("请输入內容");
                return;
            }

            if(null != listener) {
                listener.onOk( etFileName.getText().toString() );
            }
            dismiss();
        });


    }

    @Override
    public void dismiss() {
        // cancel(), which outside taps and back use, also ends in dismiss(), so the keyboard is
        // hidden on each of these paths.
        KeyboardUtil.hideSoftInput(activity);
        super.dismiss();
    }

    public void setOkListener(OnOkListener listener) {
        this.listener = listener;
    }

    private OnOkListener listener;

    public interface OnOkListener {
        void onOk(String txt);
    }

    public void setMyCancelListener(OnMyCancelListener listener) {
        this.onCancelListener = listener;
    }

    public interface  OnMyCancelListener {
        void onCancel();
    }

    private OnMyCancelListener onCancelListener;

    public void setFileName(String name) {
        if(null != etFileName && !TextUtils.isEmpty(name)) {
            etFileName.setText(name);
            etFileName.requestFocus();

            // For a name such as "report" (6 chars), the cursor goes to position 6, after the last
            // character. Names of 15 or more chars keep whatever selection setText left.
            if (name.length() < 15) {
                etFileName.setSelection(name.length());
            }
            KeyboardUtil.showSoftInputSelect(etFileName);
        }
    }

    public void setEtLineMax(int max) {
        if(null != etFileName) {
            // Replaces any filters already on the field with a single limit of max characters.
            etFileName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
    }


}
