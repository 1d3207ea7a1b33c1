/*
 * Sets the contract for a verification-code input view: the spacing between boxes, the selected
 * and bottom-line colors, the line height, the digit count, and a listener for edits and
 * completion.
 */
package com.ralraro.extractor.view;

public interface VerificationAction {

    //设置每个验证码输入框的间距
    void setVerCodeMargin(int margin);

    //设置验证码选中时的背景色
    void setSelectedBackgroundColor(int color);

    //设置底部线条的高度
    void setBottomLineHeight(int height);

    //设置验证码的正常状态下的颜色
    void setBottomNormalColor(int color);

    //设置验证码的选中状态下的颜色
    void setBottomSelectedColor(int color);

    //设置验证码的个数
    void setFigures(int figures);

    /**
     * 验证码的输入监听
     */
    void setOnVerificationCodeChangedListener(VerificationAction.OnVerificationCodeChangedListener listener);

    /**
     * onVerCodeChanged takes the same parameters as TextWatcher.onTextChanged, and
     * onInputCompleted receives the full code.
     */
    interface OnVerificationCodeChangedListener {
        //验证码改变是调用
        public void onVerCodeChanged(CharSequence s, int start, int before, int count);

        //验证码完成是调用
        public void onInputCompleted(CharSequence s);
    }

}
