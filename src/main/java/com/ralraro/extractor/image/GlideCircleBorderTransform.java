/*
 * Glide transformation that makes a square, circular image whose side is min(outWidth, outHeight),
 * with an optional stroked ring drawn over the edge. The border size and colour are final. equals,
 * hashCode and the disk-cache key are all built from a fixed id plus exactly these two values, so
 * each size and colour pair is cached separately.
 */
package com.ralraro.extractor.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 圆形裁剪并加一圈描边的 Glide 变换。The image is centre-cropped to a square, drawn as a circle,
 * and a ring of borderSize px in borderColor is drawn over its edge.
 */
public class GlideCircleBorderTransform extends BitmapTransformation {

    private static final String ID = "com.ralraro.extractor.image.GlideCircleBorderTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final float borderSize;
    private final int borderColor;

    public GlideCircleBorderTransform(float borderSize, int borderColor) {
        this.borderSize = borderSize;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // For a 200 x 120 target the output is 120 x 120, and the circle's centre and radius are
        // both 60.
        int size = Math.min(outWidth, outHeight);
        Bitmap square = TransformationUtils.centerCrop(pool, toTransform, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Alpha is needed so that the corners outside the circle stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        float center = size / 2f;

        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        imagePaint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The circle exactly fills the square crop, so only the disc inscribed in the crop is
        // painted.
        canvas.drawCircle(center, center, center, imagePaint);

        // A zero or negative border size skips the ring and leaves a plain circle.
        if (borderSize > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderSize);
            // The stroke is centred on its path, so the ring is drawn half its width inside the
            // edge to stay within the bitmap.
            canvas.drawCircle(center, center, center - borderSize / 2f, borderPaint);
        }
        canvas.setBitmap(null);
        // centerCrop may return the input unchanged, so only a separate crop bitmap is returned to
        // the pool.
        if (square != toTransform) {
            pool.put(square);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleBorderTransform)) {
            return false;
        }
        GlideCircleBorderTransform other = (GlideCircleBorderTransform) o;
        return other.borderSize == borderSize && other.borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        int result = ID.hashCode();
        result = 31 * result + Float.floatToIntBits(borderSize);
        result = 31 * result + borderColor;
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The float border size followed by the int colour fills exactly the 8 allocated bytes.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(borderSize).putInt(borderColor).array());
    }
}
