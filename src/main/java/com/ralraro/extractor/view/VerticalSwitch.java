package com.ralraro.extractor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Switch;

public class VerticalSwitch extends Switch{

    public VerticalSwitch(Context context) {
        super(context);
    }

    public VerticalSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // After rotating 90 degrees, the width and height are reversed
        super.onSizeChanged(h, w, oldh, oldw);
    }

    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs are swapped so the parent's height limits the switch's width, then the result is
        // swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected synchronized void onDraw(Canvas canvas) {

        canvas.rotate(90);
        // After rotating 90 degrees clockwise,
        // shift the origin so the content is drawn inside the view
        canvas.translate(0, -this.getWidth());

        super.onDraw(canvas);
    }
}
