/*
 * Works like FrameOverlayView: a dimmed mask with a bordered rectangle and corner marks, and the
 * same grab band, drag modes and clamped moves or resizes. The limits, however, are the rectWidth
 * × rectHeight area set by initParams, measured from the view's top-left corner, not the view's
 * own size. Nothing is drawn until initParams has given a positive width and height. Nothing can
 * be grabbed while the selection is empty. Callers read the selection through getCutArr, and the
 * area size through getRectWidth and getRectHeight.
 */
package com.ralraro.extractor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频画面上的选区框（框内不画九宫格线）：框外压暗，白色边框和四角。拖四角/四边改变大小，
 * 拖框内移动。框限制在 initParams 给出的 rectWidth × rectHeight 区域（即视频画面）内。
 * <p>
 * getCutArr() is {left, top, right, bottom} in this view's px; dividing by getRectWidth() /
 * getRectHeight() gives the fraction of the video frame.
 */
public class NoLineCutView extends View {

    /**
     * Each edge flag is its own bit, so a corner drag is two flags ORed together and cannot equal
     * MOVE.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT = 2;
    private static final int TOP = 4;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 16;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rebuilt on each draw; the EVEN_ODD fill type set in the constructor turns the selection into
     * a hole in the darkened area.
     */
    private final Path maskPath = new Path();
    private final RectF rect = new RectF();

    /**
     * dp sizes turned into px once: at density 2, a 40 px grab band, a 60 px smallest side and 32
     * px corner arms.
     */
    private final float touchSlop;
    private final float minSize;
    private final float cornerLength;

    /**
     * Both stay 0 until initParams; they bound every drag and the dimmed area.
     */
    private int rectWidth;
    private int rectHeight;

    private int dragMode = NONE;
    private float lastX;
    private float lastY;

    public NoLineCutView(Context context) {
        this(context, null);
    }

    public NoLineCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoLineCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 20 * density;
        minSize = 30 * density;
        cornerLength = 16 * density;
        // Paint fills by default, so the mask needs no explicit style.
        maskPaint.setColor(Color.parseColor("#80000000"));
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    /**
     * 初始化选区。
     *
     * @param width            视频画面宽（px），选区不能超出
     * @param height           视频画面高（px）
     * @param verticalMargin   选区上下两边到画面边缘的距离
     * @param horizontalMargin 选区左右两边到画面边缘的距离
     */
    public void initParams(int width, int height, int verticalMargin, int horizontalMargin) {
        rectWidth = width;
        rectHeight = height;
        // Each margin is clamped to between 0 and half its side, so the edges cannot cross.
        // Example: 1080 × 608 with horizontal 200 and vertical 100 gives (200, 100, 880, 508). A
        // horizontal margin of 600 on width 1000 gives left = right = 500, an empty selection that
        // cannot be grabbed.
        float left = Math.max(0, Math.min(horizontalMargin, width / 2f));
        float top = Math.max(0, Math.min(verticalMargin, height / 2f));
        rect.set(left, top, width - left, height - top);
        invalidate();
    }

    /**
     * @return {left, top, right, bottom}，单位 px
     */
    public float[] getCutArr() {
        // A new array on each call, so changing it has no effect on the selection.
        return new float[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No area has been set yet, so there is nothing to frame.
        if (rectWidth <= 0 || rectHeight <= 0) {
            return;
        }
        maskPath.reset();
        // The mask covers only the area set by initParams, starting at (0, 0), so any part of the
        // view beyond rectWidth × rectHeight stays undimmed.
        maskPath.addRect(0, 0, rectWidth, rectHeight, Path.Direction.CW);
        maskPath.addRect(rect, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawRect(rect, borderPaint);

        float half = cornerPaint.getStrokeWidth() / 2f;
        float l = rect.left + half;
        float t = rect.top + half;
        float r = rect.right - half;
        float b = rect.bottom - half;
        // Arms are capped at a third of the shorter side so the marks along one edge never meet: a
        // 60 px selection at density 2 gets min(32, 20) = 20 px arms.
        float len = Math.min(cornerLength, Math.min(rect.width(), rect.height()) / 3f);
        canvas.drawLine(l, t, l + len, t, cornerPaint);
        canvas.drawLine(l, t, l, t + len, cornerPaint);
        canvas.drawLine(r, t, r - len, t, cornerPaint);
        canvas.drawLine(r, t, r, t + len, cornerPaint);
        canvas.drawLine(l, b, l + len, b, cornerPaint);
        canvas.drawLine(l, b, l, b - len, cornerPaint);
        canvas.drawLine(r, b, r - len, b, cornerPaint);
        canvas.drawLine(r, b, r, b - len, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A refused ACTION_DOWN hands the whole gesture to the views beneath.
                dragMode = hitTest(event.getX(), event.getY());
                if (dragMode == NONE) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                // Keeps a scrolling parent from stealing the drag; released again on UP or CANCEL.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != NONE) {
                    // Only the increment since the last event is applied, and the reference point
                    // moves even when the result is clamped.
                    drag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return dragMode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragMode != NONE;
                dragMode = NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return handled;
            default:
                return dragMode != NONE;
        }
    }

    private int hitTest(float x, float y) {
        if (rect.isEmpty()) {
            return NONE;
        }
        // A touch beyond the selection grown by touchSlop grabs nothing.
        if (x < rect.left - touchSlop || x > rect.right + touchSlop
                || y < rect.top - touchSlop || y > rect.bottom + touchSlop) {
            return NONE;
        }
        int mode = 0;
        // Left wins over right, and top over bottom, when a narrow selection puts a touch within
        // the slop of both.
        if (Math.abs(x - rect.left) <= touchSlop) {
            mode |= LEFT;
        } else if (Math.abs(x - rect.right) <= touchSlop) {
            mode |= RIGHT;
        }
        if (Math.abs(y - rect.top) <= touchSlop) {
            mode |= TOP;
        } else if (Math.abs(y - rect.bottom) <= touchSlop) {
            mode |= BOTTOM;
        }
        if (mode != 0) {
            return mode;
        }
        // Reached only when the touch is more than touchSlop inside every edge.
        return rect.contains(x, y) ? MOVE : NONE;
    }

    private void drag(float dx, float dy) {
        if (dragMode == MOVE) {
            // The offset, not each edge, is clamped to the area, so a moved selection keeps its
            // size and stops at the area's border.
            dx = Math.max(-rect.left, Math.min(rectWidth - rect.right, dx));
            dy = Math.max(-rect.top, Math.min(rectHeight - rect.bottom, dy));
            rect.offset(dx, dy);
            return;
        }
        if ((dragMode & LEFT) != 0) {
            // Example at density 2 (minimum 60): left 100, right 200 and dx +80 give min(140, 180)
            // = 140.
            rect.left = Math.max(0, Math.min(rect.right - minSize, rect.left + dx));
        }
        if ((dragMode & RIGHT) != 0) {
            rect.right = Math.min(rectWidth, Math.max(rect.left + minSize, rect.right + dx));
        }
        if ((dragMode & TOP) != 0) {
            rect.top = Math.max(0, Math.min(rect.bottom - minSize, rect.top + dy));
        }
        if ((dragMode & BOTTOM) != 0) {
            rect.bottom = Math.min(rectHeight, Math.max(rect.top + minSize, rect.bottom + dy));
        }
    }
}
