package com.ralraro.extractor.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，显示“Ns后重新获取”；结束后恢复可点，显示“重新获取”。
 * Ticks that arrive after the screen has started finishing leave the button alone.
 */
public class TimeCount extends CountDownTimer {

    private final Activity activity;
    private final TextView textView;

    public TimeCount(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            return;
        }
        textView.setClickable(false);
        // Rounded up so a 60000 ms countdown starts at 60s and the last tick shows 1s.
        long seconds = (millisUntilFinished + 999) / 1000;
        textView.setText(seconds + "s后重新获取");
    }

    @Override
    public void onFinish() {
        if (activity.isFinishing()) {
            return;
        }
        textView.setText("重新获取");
        textView.setClickable(true);
    }
}
