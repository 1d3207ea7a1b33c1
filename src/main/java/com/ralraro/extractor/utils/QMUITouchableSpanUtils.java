package com.ralraro.extractor.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A clickable text span with its own text and background colours and no underline (after QMUI's
 * touchable span). A tap shows the pressed colours for the system's pressed-state time and calls
 * onSpanClick. The TextView needs LinkMovementMethod for taps to reach the span.
 */
public abstract class QMUITouchableSpanUtils extends ClickableSpan {

    private final int mNormalTextColor;
    private final int mPressedTextColor;
    private final int mNormalBackgroundColor;
    private final int mPressedBackgroundColor;
    private boolean mIsPressed;

    public QMUITouchableSpanUtils(int normalTextColor, int pressedTextColor,
                                  int normalBackgroundColor, int pressedBackgroundColor) {
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mNormalBackgroundColor = normalBackgroundColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(final View widget) {
        mIsPressed = true;
        widget.invalidate();
        onSpanClick(widget);
        widget.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsPressed = false;
                widget.invalidate();
            }
        }, ViewConfiguration.getPressedStateDuration());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : mNormalBackgroundColor;
        ds.setUnderlineText(false);
    }
}
