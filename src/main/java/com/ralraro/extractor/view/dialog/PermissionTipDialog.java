/*
 * Shows a full-width tip banner at the top of the window, with text the caller sets through
 * setTvTip. It has no buttons, so it closes only on an outside tap, back or a call to dismiss().
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;

public class PermissionTipDialog extends Dialog {

    private TextView tvTip;
    public PermissionTipDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tip);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);

        tvTip = findViewById(R.id.tv_tip);

    }

    /**
     * tvTip is assigned in onCreate, so call this after show().
     */
    public void setTvTip(String txt) {
        tvTip.setText(txt);
    }


}
