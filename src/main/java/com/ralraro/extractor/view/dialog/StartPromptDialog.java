/*
 * Shows a centred prompt with two choices and a close icon, all handled by one shared onClick. A
 * choice notifies the optional listener and then dismisses the dialog. Closing dismisses it
 * without any callback.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class StartPromptDialog extends Dialog implements View.OnClickListener {

    private TextView tvSuspension;
    private TextView tvBoard;
    private ImageView ivClose;
    private OnSelectListener listener;

    public interface OnSelectListener{
        void onSuspension();
        void onBoard();
    }

    public StartPromptDialog(Context context) {
        super(context, R.style.MyDialogStyle2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_start_prompt);
        setCanceledOnTouchOutside(true);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);

        tvSuspension = findViewById(R.id.tv_suspension);
        tvBoard = findViewById(R.id.tv_board);
        ivClose = findViewById(R.id.iv_close);

        tvSuspension.setOnClickListener(this);
        tvBoard.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view ID. Each option calls its listener method before dismiss, and
        // iv_close skips the listener.
        switch (view.getId()){
            case R.id.tv_board:
                if (listener != null){
                    listener.onBoard();
                }
                dismiss();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_suspension:
                if (listener != null){
                    listener.onSuspension();
                }
                dismiss();
                break;
        }

    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
