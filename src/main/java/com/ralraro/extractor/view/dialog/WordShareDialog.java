/*
 * Bottom sheet offering three share actions and a cancel button. Each share action calls its
 * OnShareListener method when one is set and then always dismisses, while cancel only dismisses.
 * showSrt makes the SRT entry and the view beside it visible.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class WordShareDialog extends Dialog {

    TextView tvShareWord;
    TextView tvShareTxt;
    TextView tvShareSrt;
    View vSrt;
    TextView tvCancel;

    private OnShareListener listener;

    public WordShareDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_word_share);
        //点击dialog外影藏dialog
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        tvShareWord = findViewById(R.id.tv_wrod);
        tvShareTxt = findViewById(R.id.tv_txt);
        tvCancel = findViewById(R.id.tv_cancel);
        tvShareSrt = findViewById(R.id.tv_srt);
        vSrt = findViewById(R.id.v_srt);

        tvShareWord.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareWord();
            }
            dismiss();
        });

        tvShareTxt.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareTxt();
            }
            dismiss();
        });

        tvShareSrt.setOnClickListener(v -> {
            if (listener != null) {
                listener.onShareSrt();
            }
            dismiss();
        });

        tvCancel.setOnClickListener(v -> dismiss());
    }

    /**
     * Uses views found in onCreate, so call it only after the dialog has been created or shown;
     * nothing in this class hides them again.
     */
    public void showSrt(){
        tvShareSrt.setVisibility(View.VISIBLE);
        vSrt.setVisibility(View.VISIBLE);
    }

    /**
     * Optional; without a listener the share buttons only close the dialog.
     */
    public void setShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    public interface OnShareListener {
        void onShareWord();

        void onShareTxt();

        void onShareSrt();
    }
}
