/*
 * Builds a wrap-content, non-focusable tip popup whose only tap handler dismisses it; showing and
 * positioning are left to the caller through the inherited PopupWindow methods.
 */
package com.ralraro.extractor.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralraro.extractor.R;

/**
 * 台词分享按钮旁的一次性提示（布局 pop_text_tip，文字在 tv_tip）。点提示或点外面关闭。
 */
public class TextTipPopupWindow extends PopupWindow {

    public TextTipPopupWindow(Activity activity) {
        super(activity);
        // Inflated with no parent; the size comes from the setWidth and setHeight calls below.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_text_tip, null);
        setContentView(contentView);
        TextView tvTip = contentView.findViewById(R.id.tv_tip);
        tvTip.setOnClickListener(v -> dismiss());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent so the layout's own bubble shape shows; outside taps close the tip.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        // Non-focusable, so the screen behind keeps input focus while the tip is shown.
        setFocusable(false);
    }
}
