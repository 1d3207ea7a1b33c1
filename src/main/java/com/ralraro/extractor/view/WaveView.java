package com.ralraro.extractor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音浪：每来一个音量值就在右边加一根竖条，旧的往左移，竖条以视图中线上下对称。
 * <p>
 * Values are the recogniser's RMS readings in dB: their magnitude is the distance below full
 * scale, so 0 is the loudest and SILENT_DB or more is silence (callers already pass the
 * engine's "no signal" -160 as 80). addData may be called from the audio thread.
 */
public class WaveView extends View {

    private static final float SILENT_DB = 80f;
    /**
     * Bars never drop below this share of the height, so a silent line still shows.
     */
    private static final float MIN_LEVEL = 0.06f;
    /**
     * Each new reading is blended with the previous bar so the wave does not flicker.
     */
    private static final float SMOOTHING = 0.5f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barWidth;
    private final float barGap;

    /**
     * Ring buffer of levels in 0..1, newest at head - 1.
     */
    private float[] levels = new float[0];
    private int head;
    private int count;
    private float lastLevel = MIN_LEVEL;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        barWidth = 3 * density;
        barGap = 2 * density;
        barPaint.setColor(Color.parseColor("#FDCC06"));
    }

    /**
     * 追加一个音量值（dB），并刷新音浪。
     */
    public void addData(float db) {
        float magnitude = Math.min(Math.abs(db), SILENT_DB);
        float level = 1f - magnitude / SILENT_DB;
        level = Math.max(MIN_LEVEL, level);
        synchronized (this) {
            level = lastLevel * SMOOTHING + level * (1 - SMOOTHING);
            lastLevel = level;
            if (levels.length > 0) {
                levels[head] = level;
                head = (head + 1) % levels.length;
                count = Math.min(count + 1, levels.length);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int usable = w - getPaddingLeft() - getPaddingRight();
        int capacity = Math.max(1, (int) ((usable + barGap) / (barWidth + barGap)));
        synchronized (this) {
            // The newest readings are carried over into the resized buffer.
            float[] resized = new float[capacity];
            int keep = Math.min(count, capacity);
            for (int i = 0; i < keep; i++) {
                resized[keep - 1 - i] = levels[(head - 1 - i + levels.length) % levels.length];
            }
            levels = resized;
            count = keep;
            head = keep % capacity;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        int height = getHeight() - top - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float centerY = top + height / 2f;
        float right = getWidth() - getPaddingRight();
        float radius = barWidth / 2f;
        synchronized (this) {
            int capacity = levels.length;
            for (int i = 0; i < capacity; i++) {
                // i = 0 is the newest bar at the right edge; slots without a reading stay flat.
                float level = i < count ? levels[(head - 1 - i + capacity) % capacity] : MIN_LEVEL;
                float half = Math.max(radius, level * height / 2f);
                float x = right - i * (barWidth + barGap);
                barRect.set(x - barWidth, centerY - half, x, centerY + half);
                canvas.drawRoundRect(barRect, radius, radius, barPaint);
            }
        }
    }
}
