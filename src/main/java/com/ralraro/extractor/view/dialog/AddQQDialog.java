/*
 * Dialog offering two contact channels: it shows a QQ number and a WX id supplied by the caller,
 * and reports which open button was tapped. Views are looked up in onCreate, which Dialog runs on
 * the first show(), so the text and visibility setters only take effect after that and earlier
 * calls are silently dropped. The listener is called before dismiss, and a null listener means the
 * button just closes the dialog.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class AddQQDialog extends Dialog {
    ImageView imgClose;
    TextView tvTitle;
    TextView tvQQ;
    TextView tvOpenQQ;
    TextView tvWX;
    TextView tvOpenWX;
    View view;
    LinearLayout llQQ;

    private OnClickListener listener;
    public AddQQDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_addqq);
        // Taps outside the card are ignored, so the close icon or one of the open buttons is
        // needed to end the dialog on screen.
        setCanceledOnTouchOutside(false);
        imgClose = findViewById(R.id.img_close);
        tvTitle = findViewById(R.id.tv_title);
        tvQQ = findViewById(R.id.tv_qq);
        tvWX = findViewById(R.id.tv_WX);
        tvOpenQQ = findViewById(R.id.tv_openQQ);
        tvOpenWX = findViewById(R.id.tv_openWX);
        view = findViewById(R.id.view);
        llQQ = findViewById(R.id.ll_qq);
        imgClose.setOnClickListener(view -> {
            dismiss();
        });
        tvOpenQQ.setOnClickListener(view -> {
            if(listener != null){
                listener.onOpenQQ();
            }
            dismiss();
        });
        tvOpenWX.setOnClickListener(view -> {
            if(listener != null){
                listener.onOpenWX();
            }
            dismiss();
        });
    }

    public void setTvQQ(String tvqq) {
        if (tvQQ != null) {
            tvQQ.setText(tvqq);
        }
    }
    public void setTvWX(String wx){
        if(tvWX != null){
            tvWX.setText(wx);
        }
    }
    /**
     * These visibility setters take View.VISIBLE, View.INVISIBLE or View.GONE and let the caller
     * hide the separator view, the QQ row or the title independently.
     */
    public void setViewVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setLlQQVisibility(int visibility) {
        if (llQQ != null) {
            llQQ.setVisibility(visibility);
        }
    }

    public void setTvTitleVisibility(int visibility) {
        if (tvTitle != null) {
            tvTitle.setVisibility(visibility);
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener{
        void onOpenQQ();

        void onOpenWX();
    }
}
