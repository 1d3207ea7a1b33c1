/*
 * Draws a square view holding a grey ring, a yellow progress arc over it and centred text. The
 * setters store a clamped or non-null value and call invalidate. onDraw works out stroke, radius,
 * arc bounds and text size again from the current size and padding on each pass, so they follow
 * any size change.
 */
package com.ralraro.extractor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：浅灰底环上画一段从顶部顺时针扫过的黄色进度弧（#FDCC06，与 shape_fdcc06_* 同色），中间写一段文字。
 * Progress runs from 0 to 100 (the weight score); values outside are clamped. The text is free,
 * callers put the score itself in it.
 */
public class CircleBar extends View {

    private static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int progress;
    private String progressText = "";

    public CircleBar(Context context) {
        this(context, null);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#EEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FDCC06"));
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * 设置进度（0-100），立即重画。
     */
    public void setProgress(int progress) {
        // Clamping keeps the sweep within one turn: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /**
     * 设置圆环中间的文字，null 按空串处理。
     */
    public void setProgreesText(String text) {
        this.progressText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size the ring is 120dp across; it always stays square.
        int def = (int) (120 * getResources().getDisplayMetrics().density + 0.5f);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(def, heightMeasureSpec);
        // Taking the smaller resolved side keeps the view square: a resolved width of 300 and
        // height of 200 both become 200.
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding is left out, and the smaller padded side sets the ring, so a non-square area is
        // drawn centred.
        float diameter = Math.min(w, h);
        if (diameter <= 0) {
            return;
        }
        // The stroke is a twelfth of the diameter: 120px gives a 10px stroke.
        float stroke = diameter / 12f;
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // Half the stroke is taken off each side so the stroke stays inside the square: diameter
        // 120 with stroke 10 gives radius 55, and the outer edge lands at 60.
        float radius = (diameter - stroke) / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawArc(arcRect, 0, 360, false, ringPaint);
        if (progress > 0) {
            // -90 starts the sweep at twelve o'clock.
            canvas.drawArc(arcRect, -90, 360f * progress / MAX, false, progressPaint);
        }

        if (!TextUtils.isEmpty(progressText)) {
            // The text starts at a quarter of the diameter and is only ever shrunk from there.
            textPaint.setTextSize(diameter / 4f);
            // Long texts shrink so they stay inside the ring.
            float maxWidth = (radius - stroke) * 2;
            float textWidth = textPaint.measureText(progressText);
            if (textWidth > maxWidth && textWidth > 0) {
                // Text width scales with text size, so this ratio makes it exactly fit: a width of
                // 80 against a limit of 60 scales the size by 0.75. The textWidth > 0 check keeps
                // the division away from zero.
                textPaint.setTextSize(textPaint.getTextSize() * maxWidth / textWidth);
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Ascent is negative and descent positive, so taking off their mean puts the middle of
            // the glyph box on cy.
            float baseline = cy - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(progressText, cx, baseline, textPaint);
        }
    }
}
