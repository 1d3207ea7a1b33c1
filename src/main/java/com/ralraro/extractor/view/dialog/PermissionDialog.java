/*
 * Asks the user to grant a device permission named by the caller and reports the answer. tv_no and
 * tv_ok both go through onClick, which calls onNo or onPermission on the optional listener and
 * then dismisses. Outside taps are disabled and onKeyUp swallows the back key, so the user can
 * close it only with the two buttons.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralraro.extractor.R;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private TextView tvPermTxt;

    private TextView tvNo;
    private TextView tvOk;

    public PermissionDialog(@NonNull Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        tvPermTxt = findViewById(R.id.tv_permTxt);
        tvNo = findViewById(R.id.tv_no);
        tvOk = findViewById(R.id.tv_ok);
        tvNo.setOnClickListener(this);
        tvOk.setOnClickListener(this);

    }

    public void setTvPermTxt(String perm) {
        // Wraps perm in a fixed sentence asking the user to authorise the device's perm
        // permission. tvPermTxt is assigned in onCreate, so this must be called after show().
        String txt = "为了您正常、安全的使用视频带货，需要您的授权使用设备" + perm + "权限。";
        tvPermTxt.setText(txt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_no:
                if(listener != null) {
                    listener.onNo();
                }
                dismiss();
                break;
            case R.id.tv_ok:
                if(listener != null) {
                    listener.onPermission();
                }
                dismiss();
                break;
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * This is null until setListener is called, and both buttons still dismiss without it.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        public void onNo();
        public void onPermission();
    }

    // 屏蔽返回键事件
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back-key release before Dialog's own handling would cancel
        // the dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
            // 如果消费了则return true
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
