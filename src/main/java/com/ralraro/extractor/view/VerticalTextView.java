package com.ralraro.extractor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 竖排文字：和 VerticalSwitch 一样把整段文字顺时针转 90 度画，第一行在最右边，往左一行行排下去。
 * 横屏悬浮窗（手机横拿拍摄）和它的设置面板用它。
 * <p>
 * The text is laid out as an ordinary TextView whose width is this view's height; the measured
 * size is then swapped, so inside a HorizontalScrollView the view grows wider as lines are added.
 * Drawing uses that layout directly: the platform's own onDraw clips to the unrotated box.
 */
public class VerticalTextView extends TextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limits the line length; the text's height becomes the width.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        // In the rotated frame the box is getHeight() wide and getWidth() tall.
        int boxHeight = getWidth() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int offset = 0;
        int free = boxHeight - layout.getHeight();
        if (free > 0) {
            int vertical = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.BOTTOM) {
                offset = free;
            } else if (vertical == Gravity.CENTER_VERTICAL) {
                offset = free / 2;
            }
        }

        canvas.save();
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + offset);
        layout.draw(canvas);
        canvas.restore();
    }
}
