/*
 * Shows a centred tip with content text, a confirm button and a close icon. ShareWordDialog uses
 * it to show where a document was saved. The content and button text setters check their views for
 * null, so they work only after show() has run onCreate. Confirm calls the listener, if one is
 * set, and then dismisses.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class TipDialog extends Dialog {

    private TextView tvSignin;
    private TextView tvContent;
    private ImageView imgClose;
    /**
     * Typed as WarnDialog's listener interface, so callers pass a WarnDialog.OnClickListener to
     * setListener.
     */
    private WarnDialog.OnClickListener listener;

    public TipDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        setCanceledOnTouchOutside(true);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);

        tvSignin = findViewById(R.id.tv_signin);
        tvContent = findViewById(R.id.tv_content);
        imgClose = findViewById(R.id.iv_close);

        tvSignin.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick();
            }
            dismiss();
        });
        imgClose.setOnClickListener(view -> dismiss());
    }

    /**
     * Sets the text as plain text; setTvContentHtml below parses markup through Html.fromHtml
     * instead.
     */
    public void setTvContent(String content) {
        if (null != tvContent) {
            tvContent.setText(content);
        }
    }

    public void setTvContentHtml(String content) {
        if (null != tvContent) {
            tvContent.setText(Html.fromHtml(content));
        }
    }

    public void setTvSignin(String str) {
        if (null != tvSignin) {
            tvSignin.setText(str);
        }
    }

    public void setListener(WarnDialog.OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
