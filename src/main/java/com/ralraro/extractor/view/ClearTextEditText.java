/*
 * Shows a drawn round clear button in the right compound-drawable slot while the field has focus
 * and text, and empties the field when the strip holding it is tapped. init captures the layout's
 * compound drawables once. updateClearButton runs on each text change and focus change and swaps
 * only the right slot between the button and the captured drawable, passing the captured left, top
 * and bottom back unchanged.
 */
package com.ralraro.extractor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示一个圆形“×”，点它清空内容。
 * The button is drawn in code and set as the right compound drawable, so any right drawable the
 * layout gives is kept while the button is hidden.
 */
public class ClearTextEditText extends EditText {

    /**
     * onTouchEvent compares the current right drawable with this instance, so the button counts as
     * shown only while this exact object is in the slot.
     */
    private Drawable clearDrawable;
    /**
     * The layout's own compound drawables, restored while the clear button is hidden.
     */
    private Drawable[] originalDrawables;

    public ClearTextEditText(Context context) {
        super(context);
        init();
    }

    public ClearTextEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearTextEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
        // the right slot that gets swapped.
        originalDrawables = getCompoundDrawables();
        // 18dp rounded to the nearest pixel: at density 3, 18 * 3 + 0.5 = 54.5 gives 54px.
        int size = (int) (18 * getResources().getDisplayMetrics().density + 0.5f);
        clearDrawable = new ClearDrawable();
        // setCompoundDrawables sizes drawables by their bounds, so these must be set first or the
        // button would take no space.
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Sets the starting state for text and focus present at construction.
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        // init runs from the constructor after super, so the drawable may not exist yet when the
        // first text is applied.
        if (clearDrawable == null) {
            return;
        }
        boolean show = hasFocus() && length() > 0;
        Drawable right = show ? clearDrawable : originalDrawables[2];
        // Only a real change sets the drawables again, so typing that keeps the button shown does
        // not reset them on every keystroke.
        if (getCompoundDrawables()[2] != right) {
            setCompoundDrawables(originalDrawables[0], originalDrawables[1], right, originalDrawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable) {
            // The tap counts when it lands in the strip holding the button at the right edge.
            int right = getWidth() - getPaddingRight();
            // The strip is the button width plus the drawable padding, measured from the padded
            // right edge: width 300, right padding 10, button 54 and padding 8 give taps from x =
            // 228 to 300.
            int left = right - clearDrawable.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left && event.getX() <= getWidth()) {
                setText("");
                // Consuming the up event keeps it from reaching the superclass.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 灰色圆底白色叉号。
     */
    private static class ClearDrawable extends Drawable {
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearDrawable() {
            circlePaint.setColor(Color.parseColor("#C4C4C4"));
            crossPaint.setColor(Color.WHITE);
            crossPaint.setStyle(Paint.Style.STROKE);
            crossPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // For 54px bounds: r is 27, each arm 10.8 and the stroke 5.4, all in step with the
            // bounds.
            float r = Math.min(b.width(), b.height()) / 2f;
            canvas.drawCircle(cx, cy, r, circlePaint);
            float arm = r * 0.4f;
            crossPaint.setStrokeWidth(r / 5f);
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            crossPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
            crossPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because the corners outside the circle are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
