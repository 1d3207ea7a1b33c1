/*
 * Shows a centred notice dialog with content text, an action button and a close icon; outside taps
 * cancel it. The setters change content, action label and listener after the dialog has been
 * shown. The text setters silently do nothing before onCreate has found the views. The action
 * button notifies the listener and then dismisses, while close only dismisses.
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

public class WarnDialog extends Dialog{
    private TextView tvSignin;
    private TextView tvContent;
    private ImageView imgClose;
    private OnClickListener listener;

    public WarnDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_signin);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        tvSignin = findViewById(R.id.tv_signin);
        tvContent = findViewById(R.id.tv_content);
        imgClose = findViewById(R.id.iv_close);

        // The listener runs before dismiss, so it can still read dialog state; with no listener
        // the button just closes.
        tvSignin.setOnClickListener(view -> {
            if (listener != null)
                listener.onClick();
            dismiss();
        });

        imgClose.setOnClickListener(view -> {
            dismiss();
        });
    }

    public void setTvContent(String txt){
        if (tvContent != null)
            tvContent.setText(txt);
    }

    /**
     * Renders simple HTML markup in the content as styled text instead of raw tags.
     */
    public void setTvContentHtml(String txt){
        if (tvContent != null)
            tvContent.setText(Html.fromHtml(txt));
    }

    public void setTvSignin(String txt){
        if (tvSignin != null)
            tvSignin.setText(txt);
    }

    /**
     * May be set before or after showing, since it is read only at click time.
     */
    public void setListener(OnClickListener mListener){
        listener = mListener;
    }

    public interface OnClickListener{
        void onClick();
    }
}
