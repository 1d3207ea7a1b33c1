/*
 * Shows a centred waiting dialog with a description line and an optional second line, which
 * neither outside taps nor the back key close. The constructor's text is applied in onCreate. The
 * setDesTxt overloads change the text afterwards, but before onCreate has found the views their
 * calls do nothing.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralraro.extractor.R;

public class WaittingDialog extends Dialog {
    private TextView tvDes,tv;
    private String des;

    public WaittingDialog(Context context, String str) {
        super(context, R.style.MyDialogStyle3);
        des = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_waitting);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        tvDes = findViewById(R.id.tv_des);
        tv = findViewById(R.id.tv);
        // Null or empty text keeps whatever the layout defines.
        if (!TextUtils.isEmpty(des))
            tvDes.setText(des);
    }

    public void setDesTxt(String txt){
        if (tvDes != null)
            tvDes.setText(txt);
    }

    /**
     * Also reveals the hidden second line and sets its text; either view is skipped if onCreate
     * has not run.
     */
    public void setDesTxt(String des,String txt){
        if (tvDes != null)
            tvDes.setText(des);
        if (tv != null){
            tv.setVisibility(View.VISIBLE);
            tv.setText(txt);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without tracking the event keeps the matching key-up from being treated
        // as a back press, so the dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//屏蔽返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
