package com.ralraro.extractor.image;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 默认占位图 / 加载失败图，全部用代码画，不依赖图片资源。
 * <p>
 * The int the loaders pass is a style number, not a resource id: it picks one of a few light
 * placeholder tints (wrapping around), so neighbouring tiles of a list need not look the same.
 * provideIcon() is style 0. The error icon is the same tile with a diagonal cross on it.
 * Each call returns a new Drawable, since Glide may tint or resize the one it is given.
 */
public final class DefIconFactory {

    private static final int[] TINTS = {
            Color.parseColor("#EEEEEE"),
            Color.parseColor("#E8EAED"),
            Color.parseColor("#EDE9E3"),
            Color.parseColor("#E6ECEA"),
    };
    private static final int MARK_COLOR = Color.parseColor("#BDBDBD");

    private DefIconFactory() {
    }

    /**
     * 默认占位图（样式 0）。
     */
    public static Drawable provideIcon() {
        return provideIcon(0);
    }

    /**
     * 指定样式的占位图。
     */
    public static Drawable provideIcon(int style) {
        return new TileDrawable(tint(style), false);
    }

    /**
     * 指定样式的加载失败图。
     */
    public static Drawable errIcon(int style) {
        return new TileDrawable(tint(style), true);
    }

    private static int tint(int style) {
        return TINTS[Math.abs(style % TINTS.length)];
    }

    /**
     * A flat tile filling its bounds; the error variant adds a cross in the middle third.
     */
    private static class TileDrawable extends Drawable {
        private final Paint fillPaint = new Paint();
        private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean error;

        TileDrawable(int color, boolean error) {
            this.error = error;
            fillPaint.setColor(color);
            markPaint.setColor(MARK_COLOR);
            markPaint.setStyle(Paint.Style.STROKE);
            markPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawRect(b, fillPaint);
            if (error) {
                float arm = Math.min(b.width(), b.height()) / 6f;
                if (arm <= 0) {
                    return;
                }
                markPaint.setStrokeWidth(Math.max(1f, arm / 4f));
                float cx = b.exactCenterX();
                float cy = b.exactCenterY();
                canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, markPaint);
                canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, markPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
            markPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
            markPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return fillPaint.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
        }
    }
}
