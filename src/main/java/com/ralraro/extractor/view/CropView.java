package com.ralraro.extractor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import java.io.IOException;

/**
 * 图片裁剪视图：显示一张本地图片（按 EXIF 方向摆正，居中等比缩放到视图内），可双指缩放、单指拖动、
 * 按 90 度旋转，并按一个视图坐标系的矩形（FrameOverlayView.getFrameRect()，两者在布局里重叠、
 * 同样大小）裁出原图上对应的那一块。
 * <p>
 * Every time the fitted image changes (a new file, a rotation) the listener gets the size the
 * image is shown at, so the overlay frame can be made to cover it.
 */
public class CropView extends View {

    /**
     * Longest side a decoded image may have. Keeps a pager of several crop views within memory
     * while leaving enough pixels for text recognition.
     */
    private static final int MAX_DECODE_SIZE = 2048;
    private static final float MAX_ZOOM = 4f;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];

    private Bitmap bitmap;
    private String filePath;
    /**
     * Set when a path arrives before the view has a size; the image is loaded in onSizeChanged.
     */
    private boolean pendingLoad;
    /**
     * Scale at which the whole image fits the view; zooming never goes below it.
     */
    private float fitScale = 1f;

    private OnChangeListener onChangeListener;
    private ScaleGestureDetector scaleGestureDetector;
    private float lastX;
    private float lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public CropView(Context context) {
        super(context);
        init();
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * 设置要显示的本地图片路径。视图还没有尺寸时，等到第一次布局再加载。
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        if (getWidth() == 0 || getHeight() == 0) {
            pendingLoad = true;
            return;
        }
        loadBitmap();
    }

    /**
     * 顺时针旋转图片 degrees 度（调用方每次传 90），旋转后重新居中适配。
     */
    public void rotate(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        // The old bitmap is only dropped, not recycled: the last drawn frame may still refer to it.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        fitToView();
    }

    /**
     * 按视图坐标系里的 frame 裁剪当前图片，返回原图分辨率的新 Bitmap。
     *
     * @return null when no image is loaded or the frame does not overlap the image
     */
    public Bitmap crop(Rect frame) {
        if (bitmap == null || frame == null || frame.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        RectF src = new RectF(frame);
        inverse.mapRect(src);
        Rect area = new Rect(Math.round(src.left), Math.round(src.top), Math.round(src.right), Math.round(src.bottom));
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || area.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        if (pendingLoad) {
            loadBitmap();
        } else if (bitmap != null) {
            fitToView();
        }
    }

    private void loadBitmap() {
        pendingLoad = false;
        bitmap = null;
        if (!TextUtils.isEmpty(filePath)) {
            bitmap = decode(filePath);
        }
        if (bitmap != null) {
            fitToView();
        } else {
            matrix.reset();
            invalidate();
        }
    }

    /**
     * Decodes with a power-of-two sample size so the longest side stays within MAX_DECODE_SIZE,
     * then turns the pixels upright according to the file's EXIF orientation.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            options.inSampleSize = sample * 2;
            decoded = BitmapFactory.decodeFile(path, options);
        }
        if (decoded == null) {
            return null;
        }
        int degrees = exifDegrees(path);
        if (degrees != 0) {
            Matrix rotation = new Matrix();
            rotation.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
            if (rotated != decoded) {
                decoded.recycle();
            }
            decoded = rotated;
        }
        return decoded;
    }

    private static int exifDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable metadata: the pixels are shown as stored.
            return 0;
        }
    }

    /**
     * Centres the image and scales it to fit the view, then reports the shown size.
     */
    private void fitToView() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        fitScale = Math.min(w * 1f / bitmap.getWidth(), h * 1f / bitmap.getHeight());
        float shownWidth = bitmap.getWidth() * fitScale;
        float shownHeight = bitmap.getHeight() * fitScale;
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate(getPaddingLeft() + (w - shownWidth) / 2f, getPaddingTop() + (h - shownHeight) / 2f);
        invalidate();
        if (onChangeListener != null) {
            onChangeListener.onChange(shownWidth, shownHeight);
        }
    }

    private float currentScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = currentScale();
        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, scale * factor));
        float applied = target / scale;
        matrix.postScale(applied, applied, focusX, focusY);
        keepInBounds();
        invalidate();
    }

    private void pan(float dx, float dy) {
        matrix.postTranslate(dx, dy);
        keepInBounds();
        invalidate();
    }

    /**
     * An image smaller than the view stays centred on that axis; a larger one may not leave a gap
     * at either edge.
     */
    private void keepInBounds() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(shown);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (shown.width() <= right - left) {
            dx = (left + right) / 2f - shown.centerX();
        } else if (shown.left > left) {
            dx = left - shown.left;
        } else if (shown.right < right) {
            dx = right - shown.right;
        }
        if (shown.height() <= bottom - top) {
            dy = (top + bottom) / 2f - shown.centerY();
        } else if (shown.top > top) {
            dy = top - shown.top;
        } else if (shown.bottom < bottom) {
            dy = bottom - shown.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleGestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                // A zoomed image is panned instead of letting a pager or scroller take the drag.
                if (parent != null && currentScale() > fitScale * 1.01f) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!scaleGestureDetector.isInProgress()) {
                    pan(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int index = event.getActionIndex();
                if (event.getPointerId(index) == activePointerId) {
                    int newIndex = index == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off screen (a list row scrolled away, a closed page) the pixels are let go; the path
        // is kept so a view attached again without a new bind reloads it.
        if (bitmap != null) {
            bitmap = null;
            pendingLoad = filePath != null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingLoad && getWidth() > 0 && getHeight() > 0) {
            loadBitmap();
        }
    }

    public interface OnChangeListener {
        /**
         * @param width  width the image is shown at, in px
         * @param height height the image is shown at, in px
         */
        void onChange(float width, float height);
    }
}
