/*
 * Shows a centred dialog for choosing between a local source and a link source, with a close icon.
 * onClick routes by id: each source choice calls onLocal or onLink on the listener, when one is
 * set, and then dismisses. Close only dismisses.
 */
package com.ralraro.extractor.view.dialog;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;

public class ExtractVideoDialog extends Dialog implements View.OnClickListener {

    /**
     * These fields hold LinearLayout rows and an ImageView. findViewById casts to the field type,
     * so changing a view's type in the layout also requires changing the field type here.
     */
    private LinearLayout tvLocal;
    private LinearLayout tvLink;
    private ImageView tvClose;
    private OnClickListener listener;

    public ExtractVideoDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_extrac_video);
        setCanceledOnTouchOutside(true);
        // WRAP_CONTENT is statically imported from ViewGroup.LayoutParams. With centre gravity,
        // the dialog takes the layout's own size in the middle of the screen.
        getWindow().setLayout(WRAP_CONTENT, WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        tvLocal = findViewById(R.id.tv_local);
        tvLink = findViewById(R.id.tv_link);
        tvClose = findViewById(R.id.tv_close);
        tvLocal.setOnClickListener(this);
        tvLink.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
            // The callback runs before dismiss. With no listener, the choice only closes the
            // dialog.
            case R.id.tv_local:
                if (listener != null) {
                    listener.onLocal();
                }
                dismiss();
                break;
            case R.id.tv_link:
                if (listener != null) {
                    listener.onLink();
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
        void onLocal();

        void onLink();
    }
}
