/*
 * Collects a text string in tv_content and hands it to the host for extraction. btn_copy fills the
 * field from ClipboardUitls.getCopy() and shows the delete icon when that text is non-empty.
 * iv_delete clears the field and hides the icon again. btn_extract passes the current text to
 * OnLinkListener.onLinkTxtract and closes. The field, the icon and the listener are the state
 * these handlers share.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.ToastUtil;

public class LinkDialog extends Dialog implements View.OnClickListener {

    private Button btnCopy;

    private Button btnExtract;

    private ImageView ivClose;

    private TextView tvContent;

    private ImageView ivDelete;

    public LinkDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_link);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        tvContent = findViewById( R.id.et_content);
        btnCopy = findViewById(R.id.btn_copy);
        btnExtract = findViewById(R.id.btn_extract);
        ivClose = findViewById(R.id.iv_close);
        ivDelete = findViewById(R.id.iv_delete);

        btnCopy.setOnClickListener(this);
        btnExtract.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy:

                String copy = ClipboardUitls.getCopy();
                tvContent.setText(copy);
                // An empty result still replaces the field's text, but it leaves the delete icon
                // in whatever state it was.
                if(!TextUtils.isEmpty(copy)) {
                    ivDelete.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_extract:

                // Empty text shows a centred toast asking the user to tap the paste button. It
                // returns before dismiss(), so the dialog stays open for another try.
                if(TextUtils.isEmpty(tvContent.getText().toString())) {
                    ToastUtil.showShortToastCenter("请点击粘贴按钮");
                    return;
                }

                if(null != listener) {
                    listener.onLinkTxtract(tvContent.getText().toString());
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_delete:
                // Hiding the icon while clearing the field keeps the icon visible only while the
                // field holds pasted text.
                ivDelete.setVisibility(View.GONE);
                tvContent.setText("");
                break;
        }
    }

    /**
     * The views exist only after onCreate, which Dialog runs on the first show(). Before that,
     * this call and setTvContentHint do nothing.
     */
    public void setTvContent(String content) {
        if(null != tvContent) {
            tvContent.setText(content);
        }
    }

    public void setTvContentHint(String hint) {
        if(null != tvContent) {
            tvContent.setHint(hint);
        }
    }

    public void setListener(OnLinkListener listener) {
        this.listener = listener;
    }

    private OnLinkListener listener;

    public interface OnLinkListener {
        void onLinkTxtract(String content);
    }

}
