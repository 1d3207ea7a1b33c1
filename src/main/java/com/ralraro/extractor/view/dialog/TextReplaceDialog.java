/*
 * Collects a search string and a replacement string in a centred dialog. OK is refused with a
 * toast while the search field is empty. Otherwise both strings go to the listener; the
 * replacement may be empty. dismiss is overridden so the soft keyboard is hidden whenever the
 * dialog closes.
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

public class TextReplaceDialog extends Dialog {

    /**
     * Kept so that dismiss can hide the keyboard attached to this activity.
     */
    private Activity activity;
    private EditText edtSearch;
    private EditText edtReplace;
    private TextView tvCancel;
    private TextView tvOk;
    private String fileName;

    private OnOkListener listener;


    public TextReplaceDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle2);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_replace);
        setCanceledOnTouchOutside(true);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);

        edtSearch = findViewById(R.id.et_search);
        edtReplace = findViewById(R.id.et_replace);
        tvCancel = findViewById(R.id.tv_cancel);
        tvOk = findViewById(R.id.tv_ok);

        tvCancel.setOnClickListener((view) -> {
            dismiss();
        });

        tvOk.setOnClickListener((view) -> {
            // Only the search field is required; an empty replacement is passed on as "".
            if (TextUtils.isEmpty(edtSearch.getText().toString())) {
                ToastUtil.showShortToastCenter("请查找内容");
                return;
            }

            if (listener != null) {
                listener.onOk(edtSearch.getText().toString(), edtReplace.getText().toString());
            }
            dismiss();
        });


    }

    public void setFileName(String fileName){

    }

    /**
     * The cancel button and OK both close through here, so the keyboard is hidden before the
     * window goes away.
     */
    @Override
    public void dismiss() {
        KeyboardUtil.hideSoftInput(activity);
        super.dismiss();
    }

    public void setOkListener(OnOkListener listener) {
        this.listener = listener;
    }

    public interface OnOkListener {
        void onOk(String find,String replace);
    }
}
