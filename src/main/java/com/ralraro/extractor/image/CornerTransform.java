/*
 * Glide transformation that centre-crops a bitmap to the requested size and paints it through a
 * rounded-rectangle path, where each corner's radius is either the configured px value or zero.
 * The four except flags are set by setExceptCorner after construction, and they feed both the
 * drawing and the cache identity. equals, hashCode and updateDiskCacheKey all combine the radius
 * with the same four-bit corner mask, so two instances that differ in any corner are cached apart.
 */
package com.ralraro.extractor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 圆角变换（Glide）：居中裁剪到目标大小后切圆角，setExceptCorner 指定哪些角保持直角。
 * 例如 setExceptCorner(false, false, true, true) 只圆上面两个角。
 */
public class CornerTransform extends BitmapTransformation {

    private static final String ID = "com.ralraro.extractor.image.CornerTransform";
    /**
     * These id bytes start every disk-cache key, so this transformation's results never share a
     * key with another transformation's results that happen to have the same numbers.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * Radius in px.
     */
    private final float radius;
    private boolean exceptLeftTop;
    private boolean exceptRightTop;
    private boolean exceptLeftBottom;
    private boolean exceptRightBottom;

    /**
     * @param context 调用方的上下文；半径已经换算成 px 传进来，变换本身不用它，也不持有它
     * @param radius  圆角半径（px）
     */
    public CornerTransform(Context context, int radius) {
        this.radius = radius;
    }

    /**
     * 传 true 的角不做圆角。顺序：左上、右上、左下、右下。
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop can hand back the input itself when it is already the target size, which is
        // why the pool check below compares against toTransform.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // The result is taken from Glide's pool, and alpha is switched on because the pixels
        // outside the rounded corners have to stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float lt = exceptLeftTop ? 0 : radius;
        float rt = exceptRightTop ? 0 : radius;
        float rb = exceptRightBottom ? 0 : radius;
        float lb = exceptLeftBottom ? 0 : radius;
        Path path = new Path();
        // addRoundRect reads the radii as x/y pairs clockwise from top-left (top-left, top-right,
        // bottom-right, bottom-left), which is why rb comes before lb here even though
        // setExceptCorner takes left-bottom before right-bottom.
        path.addRoundRect(new RectF(0, 0, width, height),
                new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        // Detaches the canvas from the result before the bitmap is returned.
        canvas.setBitmap(null);
        if (source != toTransform) {
            // Only the intermediate crop goes back to the pool; the input bitmap is left alone.
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransform)) {
            return false;
        }
        CornerTransform other = (CornerTransform) o;
        return other.radius == radius
                && other.exceptLeftTop == exceptLeftTop
                && other.exceptRightTop == exceptRightTop
                && other.exceptLeftBottom == exceptLeftBottom
                && other.exceptRightBottom == exceptRightBottom;
    }

    @Override
    public int hashCode() {
        int result = ID.hashCode();
        result = 31 * result + Float.floatToIntBits(radius);
        result = 31 * result + cornerBits();
        return result;
    }

    private int cornerBits() {
        // Packs the four flags into bits 1, 2, 4 and 8; for example, excepting only the two bottom
        // corners gives 4 | 8 = 12.
        return (exceptLeftTop ? 1 : 0) | (exceptRightTop ? 2 : 0) | (exceptLeftBottom ? 4 : 0) | (exceptRightBottom ? 8 : 0);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Exactly 8 bytes: the 4-byte float radius followed by the 4-byte corner mask.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(cornerBits()).array());
    }
}
