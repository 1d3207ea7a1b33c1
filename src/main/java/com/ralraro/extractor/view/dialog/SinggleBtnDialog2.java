/*
 * Shows a centred message dialog with one button. The title and content given to the constructor
 * are bound when onCreate runs. Tapping the button dismisses the dialog and then notifies the
 * optional listener. The later setters check their views for null, so they only take effect after
 * the dialog has been shown.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class SinggleBtnDialog2 extends Dialog {


    String title;
    String content;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvOk;

    private OnClickListener listener;


    public SinggleBtnDialog2(Context context, String text, String text2) {
        super(context, R.style.MyDialogStyle2);
        this.title = text;
        this.content = text2;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_singgle_btn);
        setCanceledOnTouchOutside(true);
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.CENTER);

        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        tvOk = findViewById(R.id.tv_ok);

        // The dialog closes before onOk runs, so the listener can open another dialog without this
        // one on top.
        tvOk.setOnClickListener(view -> {
            dismiss();
            if (listener != null) {
                listener.onOk();
            }
        });


    }


    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a View visibility constant such as View.GONE or View.VISIBLE and applies it directly
     * to the title.
     */
    public void setTitleShow(int gone) {
        if (null != tvTitle) {
            tvTitle.setVisibility(gone);
        }

    }

    /**
     * Centres the content text; it does not change the text itself.
     */
    public void setTvContent() {
        if (null != tvContent) {
            tvContent.setGravity(Gravity.CENTER);
        }
    }

    public void setBtnText(String str) {
        if (null != tvOk) {
            tvOk.setText(str);
        }
    }


    public interface OnClickListener {
        void onOk();
    }
}
