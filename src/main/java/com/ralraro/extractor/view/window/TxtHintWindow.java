/*
 * Builds a wrap-content hint popup from its layout and shows it as a drop-down under an anchor
 * view. The constructor sets the only click handling, and show() is the one method that displays
 * it.
 */
package com.ralraro.extractor.view.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralraro.extractor.R;

/**
 * 台词列表上的提示气泡（布局 pop_txt_hint，提示文字在 tv_hint 里）。点提示或点外面都会关掉。
 */
public class TxtHintWindow extends PopupWindow {

    public TxtHintWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_txt_hint, null);
        setContentView(contentView);
        TextView tvHint = contentView.findViewById(R.id.tv_hint);
        tvHint.setOnClickListener(v -> dismiss());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background lets the rounded layout show and outside taps dismiss.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // Not focusable, so the screen underneath keeps input focus while the hint is up.
        setFocusable(false);
    }

    /**
     * 显示在 anchor 下方，按 xOff / yOff 偏移（px）。
     */
    public void show(View anchor, int xOff, int yOff) {
        // A show call while the hint is already visible is ignored; it is not reopened at the new
        // offset.
        if (isShowing()) {
            return;
        }
        showAsDropDown(anchor, xOff, yOff);
    }
}
