/*
 * Static information dialog inflated from a fixed layout. Its only behaviour is closing, through
 * the close icon or a tap outside, and no content is set from code.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralraro.extractor.R;

public class DialogDataDesc extends Dialog {
    private Context mContext;
    String des;
    public DialogDataDesc(Context mContext) {
        super(mContext, R.style.MyDialogStyle);
        this.mContext = mContext;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_data_desc);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
