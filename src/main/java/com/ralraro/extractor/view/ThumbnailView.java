/*
 * Holds a selected span of a track as two px offsets, leftInterval and rightInterval, counted from
 * the end of the left handle's slot. On its first usable size the view sets the span to the whole
 * track, and on later resizes it rescales the span. onDraw dims the strip outside the span, draws
 * white top and bottom edges, and draws a handle just outside each end of the span. On
 * ACTION_DOWN, hitTest picks the left handle, the right handle or the span between them. Each move
 * then passes the x change to move, which clamps it to the track and to the minimum length and
 * reports whether anything changed. The listener hears each change during a drag and is told once
 * more when a drag that changed something ends.
 */
package com.ralraro.extractor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频缩略图条上的时间区间选择器：左右两个 17dp 宽的把手夹住选中的一段，把手之外的缩略图压暗。
 * <p>
 * The track is the view width minus one handle width on each side (callers compute it as
 * getWidth() - 2 * dp(17)), and lines up with the thumbnail strip under it. getLeftInterval() is
 * where the selection starts and getRightInterval() where it ends, both in px from the start of
 * the track, so dividing by the track width gives a fraction of the video. The two never come
 * closer than setMinInterval's px.
 */
public class ThumbnailView extends View {

    /**
     * DRAG_RANGE shifts both ends by the same amount, keeping the span's length.
     */
    private static final int NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_RANGE = 3;

    private final Paint maskPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    /**
     * Reused for both handles within one draw.
     */
    private final RectF handleRect = new RectF();

    /**
     * Width of each handle, the same 17dp the callers take off the track.
     */
    private final int handleWidth;
    /**
     * borderHeight is the thickness of the span's top and bottom edges; touchExtra widens each
     * handle's touch area on both sides.
     */
    private final float borderHeight;
    private final float touchExtra;

    /**
     * move keeps both within [0, track] and at least min(minInterval, track) apart.
     */
    private float leftInterval;
    private float rightInterval;
    private int minInterval;
    /**
     * False until the first size is known; the selection then starts as the whole track.
     */
    private boolean initialized;

    /**
     * moved records whether the current drag changed the span, so a tap on a handle sends no
     * onScrollStateChange.
     */
    private int dragMode = NONE;
    private float lastX;
    private boolean moved;
    private OnScrollBorderListener onScrollBorderListener;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Rounded to the nearest px: 17dp at density 2.75 is 46.75, so 47.
        handleWidth = (int) (17 * density + 0.5f);
        borderHeight = 2 * density;
        touchExtra = 12 * density;
        maskPaint.setColor(Color.parseColor("#99000000"));
        handlePaint.setColor(Color.WHITE);
        gripPaint.setColor(Color.parseColor("#999999"));
        gripPaint.setStrokeWidth(2 * density);
        gripPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnScrollBorderListener(OnScrollBorderListener onScrollBorderListener) {
        this.onScrollBorderListener = onScrollBorderListener;
    }

    /**
     * 最短选取长度（px）。当前选区比它短时向右（右边不够再向左）撑开。
     */
    public void setMinInterval(int minInterval) {
        // A negative minimum is stored as 0; before layout the track is not positive, so only the
        // value is kept.
        this.minInterval = Math.max(0, minInterval);
        float track = trackWidth();
        if (track <= 0) {
            return;
        }
        // Capping at the track makes a minimum longer than the track widen the span to the whole
        // track. Example: track 900, span 850–880, min 100 gives right = min(900, 950) = 900, then
        // left = 900 − 100 = 800.
        int min = (int) Math.min(this.minInterval, track);
        if (rightInterval - leftInterval < min) {
            rightInterval = Math.min(track, leftInterval + min);
            leftInterval = Math.max(0, rightInterval - min);
            invalidate();
        }
    }

    public float getLeftInterval() {
        return leftInterval;
    }

    public float getRightInterval() {
        return rightInterval;
    }

    private float trackWidth() {
        // The view width less one handle on each side; zero or negative before layout or when the
        // view is narrower than two handles.
        return getWidth() - 2f * handleWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A view too narrow for any track leaves the span as it was.
        float track = w - 2f * handleWidth;
        if (track <= 0) {
            return;
        }
        if (!initialized) {
            initialized = true;
            leftInterval = 0;
            rightInterval = track;
        } else {
            // A resize keeps the selection at the same fractions of the track.
            float oldTrack = oldw - 2f * handleWidth;
            // Example: an old track of 500, a new one of 1000 and a span of 100–300 give 200–600.
            if (oldTrack > 0) {
                leftInterval = leftInterval / oldTrack * track;
                rightInterval = rightInterval / oldTrack * track;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            return;
        }
        int h = getHeight();
        // The span in view px is offset by the left handle's slot; the left handle is drawn over
        // [leftInterval, selStart] and the right one over [selEnd, selEnd + handleWidth].
        float selStart = handleWidth + leftInterval;
        float selEnd = handleWidth + rightInterval;
        // Unselected parts of the strip.
        if (leftInterval > 0) {
            // The dimmed parts run from the track's start to the span and from the span to the
            // track's end; the handles are drawn afterwards, so they sit on top.
            canvas.drawRect(handleWidth, 0, selStart, h, maskPaint);
        }
        if (selEnd < getWidth() - handleWidth) {
            canvas.drawRect(selEnd, 0, getWidth() - handleWidth, h, maskPaint);
        }
        // Top and bottom edges of the selection.
        canvas.drawRect(selStart, 0, selEnd, borderHeight, borderPaint);
        canvas.drawRect(selStart, h - borderHeight, selEnd, h, borderPaint);
        // Rounded corners of a quarter of the handle width.
        float radius = handleWidth / 4f;
        handleRect.set(leftInterval, 0, selStart, h);
        drawHandle(canvas, radius);
        handleRect.set(selEnd, 0, selEnd + handleWidth, h);
        drawHandle(canvas, radius);
    }

    private void drawHandle(Canvas canvas, float radius) {
        canvas.drawRoundRect(handleRect, radius, radius, handlePaint);
        float cx = handleRect.centerX();
        // The grip is a vertical line a third of the handle's height, centred on the handle.
        float gripHalf = handleRect.height() / 6f;
        canvas.drawLine(cx, handleRect.centerY() - gripHalf, cx, handleRect.centerY() + gripHalf, gripPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled or before the first size, every touch is refused and passes through.
        if (!isEnabled() || !initialized) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A refused ACTION_DOWN means no further events of this gesture arrive here.
                dragMode = hitTest(x);
                if (dragMode == NONE) {
                    return false;
                }
                lastX = x;
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == NONE) {
                    return false;
                }
                // lastX moves even when move clamps, so finger travel past a limit is dropped; the
                // listener is called only on a real change.
                if (move(x - lastX)) {
                    moved = true;
                    invalidate();
                    if (onScrollBorderListener != null) {
                        onScrollBorderListener.OnScrollBorder(leftInterval, rightInterval);
                    }
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragMode != NONE;
                dragMode = NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The drag is over: the listener may now seek the video to the new start.
                if (moved && onScrollBorderListener != null) {
                    onScrollBorderListener.onScrollStateChange();
                }
                // Cleared so the next gesture starts without a stale flag.
                moved = false;
                return handled;
            default:
                return dragMode != NONE;
        }
    }

    private int hitTest(float x) {
        // Each handle's touch range is its drawn area widened by touchExtra on both sides.
        float leftHandleStart = leftInterval;
        float leftHandleEnd = leftInterval + handleWidth;
        float rightHandleStart = handleWidth + rightInterval;
        float rightHandleEnd = rightHandleStart + handleWidth;
        boolean onLeft = x >= leftHandleStart - touchExtra && x <= leftHandleEnd + touchExtra;
        boolean onRight = x >= rightHandleStart - touchExtra && x <= rightHandleEnd + touchExtra;
        // Example at density 2 (handle 34, extra 24): with a span of 100–110, the left handle is
        // 100–134 and the right one 144–178. x = 140 lies in both widened ranges, with centres at
        // 117 and 161, so dl 23 > dr 21 and the right handle is picked.
        if (onLeft && onRight) {
            // Handles close together: take the nearer one.
            float dl = Math.abs(x - (leftHandleStart + leftHandleEnd) / 2f);
            float dr = Math.abs(x - (rightHandleStart + rightHandleEnd) / 2f);
            return dl <= dr ? DRAG_LEFT : DRAG_RIGHT;
        }
        if (onLeft) {
            return DRAG_LEFT;
        }
        if (onRight) {
            return DRAG_RIGHT;
        }
        // A touch strictly between the two drawn handles and outside both touch ranges drags the
        // whole span.
        if (x > leftHandleEnd && x < rightHandleStart) {
            return DRAG_RANGE;
        }
        return NONE;
    }

    /**
     * @return true when a border actually moved
     */
    private boolean move(float dx) {
        // The same cap as setMinInterval, so a minimum longer than the track cannot push an end
        // past it.
        float track = trackWidth();
        float min = Math.min(minInterval, track);
        float oldLeft = leftInterval;
        float oldRight = rightInterval;
        switch (dragMode) {
            case DRAG_LEFT:
                // The left end stays between 0 and min short of the right end: right 500, min 100
                // and dx +450 from 20 give 400.
                leftInterval = Math.max(0, Math.min(rightInterval - min, leftInterval + dx));
                break;
            case DRAG_RIGHT:
                rightInterval = Math.min(track, Math.max(leftInterval + min, rightInterval + dx));
                break;
            case DRAG_RANGE:
                // The shift itself is clamped so the span stops at either end with its length
                // kept: span 50–800, track 900 and dx +150 give shift 100, so 150–900.
                float shift = Math.max(-leftInterval, Math.min(track - rightInterval, dx));
                leftInterval += shift;
                rightInterval += shift;
                break;
            default:
                break;
        }
        // A fully clamped move leaves both values equal, so no redraw and no callback follow.
        return oldLeft != leftInterval || oldRight != rightInterval;
    }

    /**
     * Called on the UI thread from onTouchEvent.
     */
    public interface OnScrollBorderListener {
        /**
         * 拖动中每次边界变化时回调。
         *
         * @param left  getLeftInterval()
         * @param right getRightInterval()
         */
        void OnScrollBorder(float left, float right);

        /**
         * 一次拖动结束（手指抬起）时回调。
         */
        void onScrollStateChange();
    }
}
