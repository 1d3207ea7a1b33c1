/*
 * Lets the user place a crop rectangle over the view, dimming everything outside it through an
 * even-odd path and marking it with a thin border and thick corner marks. setFrameRect centres a
 * rectangle of the asked size, holding the size until layout if the view has none yet, and
 * getFrameRect reads the frame back in whole pixels. A gesture picks its drag mode once, in
 * hitTest on ACTION_DOWN. Each later move passes only the change since the previous event to drag,
 * which keeps the frame inside the view and no smaller than minFrameSize on either side. A gesture
 * that starts away from the frame is refused at once, so it reaches whatever lies below.
 */
package com.ralraro.extractor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 裁剪框遮罩：框外压暗，框边白线，四角加粗。拖四角或四边调整大小，拖框内移动整个框；
 * 框外的触摸不处理，交给下面的 CropView 缩放、拖动图片。
 * <p>
 * The frame lives in this view's coordinates; CropView.crop and ImageUtil.cropImage take it as
 * is, so this view must cover the same area as the image view under it.
 */
public class FrameOverlayView extends View {

    /**
     * Each edge flag is its own bit, so a corner is two of them ORed together (LEFT | TOP = 6) and
     * never equals MOVE or NONE.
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
     * Reused on every draw; with the EVEN_ODD fill the frame rectangle inside the full-view
     * rectangle becomes a hole, so only the area outside the frame is darkened.
     */
    private final Path maskPath = new Path();
    private final RectF frame = new RectF();

    /**
     * These are dp sizes turned into px once, at construction: at density 3 the grab band is 72
     * px, the smallest side 144 px and a corner arm 60 px.
     */
    private final float touchSlop;
    private final float minFrameSize;
    private final float cornerLength;

    /**
     * Size asked for before the view had one; applied in onSizeChanged.
     */
    private int pendingWidth;
    private int pendingHeight;

    /**
     * State for the gesture in progress; lastX and lastY hold the previous event's position so
     * each move applies only the increment.
     */
    private int dragMode = NONE;
    private float lastX;
    private float lastY;

    public FrameOverlayView(Context context) {
        this(context, null);
    }

    public FrameOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minFrameSize = 48 * density;
        cornerLength = 20 * density;
        maskPaint.setColor(Color.parseColor("#99000000"));
        maskPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1 * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
        maskPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * 把裁剪框设为 width × height（超出视图的部分截掉），居中放置。
     */
    public void setFrameRect(int width, int height) {
        // Before layout both sizes are 0 and centring would be meaningless, so the request is
        // stored and replayed from onSizeChanged.
        if (getWidth() == 0 || getHeight() == 0) {
            pendingWidth = width;
            pendingHeight = height;
            return;
        }
        // Clearing the stored size makes later size changes keep and clip the current frame rather
        // than centre a fresh one over it.
        pendingWidth = 0;
        pendingHeight = 0;
        // Example: a 1080 × 1920 view asked for 1200 × 600 gives w 1080 and h 600, left 0 and top
        // 660, so the frame is (0, 660, 1080, 1260).
        float w = Math.min(width, getWidth());
        float h = Math.min(height, getHeight());
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    /**
     * 当前裁剪框（视图坐标，取整）。没设置过时是空矩形。
     */
    public Rect getFrameRect() {
        // Each edge is rounded to the nearest int; a frame never set is (0, 0, 0, 0), so the
        // result is empty.
        Rect rect = new Rect();
        frame.round(rect);
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both stored sizes must be positive, so a pending request with a zero side is not
        // replayed; getWidth() already reports the new size here, so setFrameRect centres the
        // frame instead of storing the request again.
        if (pendingWidth > 0 && pendingHeight > 0) {
            setFrameRect(pendingWidth, pendingHeight);
        } else if (!frame.isEmpty()) {
            // A frame set for the old size is kept, only pulled back inside the new bounds.
            frame.intersect(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until a frame exists the overlay draws nothing, leaving the image beneath fully visible.
        if (frame.isEmpty()) {
            return;
        }
        // Rebuilt on every draw because the frame and the view size can both change between draws.
        maskPath.reset();
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawRect(frame, borderPaint);

        // A stroke is centred on its line, so pulling each corner line in by half the stroke width
        // keeps the thick marks inside the frame, flush with its outer edge.
        float half = cornerPaint.getStrokeWidth() / 2f;
        float l = frame.left + half;
        float t = frame.top + half;
        float r = frame.right - half;
        float b = frame.bottom - half;
        // Capping the arms at a third of the shorter side keeps the two arms along one edge apart:
        // a 96 px frame at density 2 gets min(40, 32) = 32 px arms.
        float len = Math.min(cornerLength, Math.min(frame.width(), frame.height()) / 3f);
        // Two lines per corner, horizontal arm first, in the order top-left, top-right,
        // bottom-left, bottom-right.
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
                // Returning false on ACTION_DOWN means this view gets nothing more of the gesture,
                // so a touch outside the frame and its slop goes to the views beneath.
                dragMode = hitTest(event.getX(), event.getY());
                if (dragMode == NONE) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                // Keeps an intercepting parent from taking the gesture while the frame is being
                // dragged; the request is lifted again on UP or CANCEL.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != NONE) {
                    // The reference point moves even when drag clamps, so finger motion past a
                    // view edge is dropped, not stored up for the way back.
                    drag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return dragMode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the mode here means a new gesture always starts from a fresh hitTest.
                boolean handled = dragMode != NONE;
                dragMode = NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return handled;
            default:
                // Other actions, such as extra pointers, are claimed only during a drag; the
                // coordinates read here are those of the first pointer only.
                return dragMode != NONE;
        }
    }

    /**
     * Edges within the slop resize (two edges at a corner); anything else inside moves.
     */
    private int hitTest(float x, float y) {
        if (frame.isEmpty()) {
            return NONE;
        }
        // Nothing is hit outside the frame grown by touchSlop on every side.
        if (x < frame.left - touchSlop || x > frame.right + touchSlop
                || y < frame.top - touchSlop || y > frame.bottom + touchSlop) {
            return NONE;
        }
        int mode = 0;
        // Left is tested before right, and top before bottom, so in a frame narrower than twice
        // the slop a touch near both edges picks left (or top). Example: slop 72, left 100, right
        // 200, x 150 gives |150 − 100| = 50 ≤ 72, so LEFT.
        if (Math.abs(x - frame.left) <= touchSlop) {
            mode |= LEFT;
        } else if (Math.abs(x - frame.right) <= touchSlop) {
            mode |= RIGHT;
        }
        if (Math.abs(y - frame.top) <= touchSlop) {
            mode |= TOP;
        } else if (Math.abs(y - frame.bottom) <= touchSlop) {
            mode |= BOTTOM;
        }
        if (mode != 0) {
            return mode;
        }
        // By this point the touch is more than touchSlop inside every edge, so a hit means the
        // interior and the whole frame moves.
        return frame.contains(x, y) ? MOVE : NONE;
    }

    private void drag(float dx, float dy) {
        float maxW = getWidth();
        float maxH = getHeight();
        if (dragMode == MOVE) {
            // MOVE clamps the offset rather than each edge, so the frame stops at the view edge
            // with its size unchanged: left 10 and dx −30 give dx −10.
            dx = Math.max(-frame.left, Math.min(maxW - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(maxH - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        // Each flagged edge moves on its own, held between the view edge and minFrameSize from the
        // opposite edge. Example at density 3 (minimum 144): left 100, right 300 and dx +150 give
        // min(156, 250) = 156.
        if ((dragMode & LEFT) != 0) {
            frame.left = Math.max(0, Math.min(frame.right - minFrameSize, frame.left + dx));
        }
        if ((dragMode & RIGHT) != 0) {
            frame.right = Math.min(maxW, Math.max(frame.left + minFrameSize, frame.right + dx));
        }
        if ((dragMode & TOP) != 0) {
            frame.top = Math.max(0, Math.min(frame.bottom - minFrameSize, frame.top + dy));
        }
        if ((dragMode & BOTTOM) != 0) {
            frame.bottom = Math.min(maxH, Math.max(frame.top + minFrameSize, frame.bottom + dy));
        }
    }
}
