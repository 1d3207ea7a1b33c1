package com.ralraro.extractor.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralraro.extractor.R;

/**
 * 文件夹长按菜单（重命名 / 删除，布局 pop_floder 的 tv_rename、tv_delete），点击交给调用方的
 * OnClickListener，按 view id 区分。
 * <p>
 * The window draws its own bubble: a dark rounded body with a small arrow on top pointing up at
 * the pressed folder. Callers shift the window 50dp left for the last grid column and say so
 * through updateUi(true), which moves the arrow the same 50dp right so it still points at the
 * folder.
 */
public class FloderPopupWindow extends PopupWindow {

    private final BubbleDrawable bubble;
    private final float density;

    public FloderPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        density = activity.getResources().getDisplayMetrics().density;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_floder, null);
        setContentView(contentView);
        contentView.findViewById(R.id.tv_rename).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_delete).setOnClickListener(listener);
        bubble = new BubbleDrawable(density);
        setBackgroundDrawable(bubble);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        updateUi(false);
    }

    /**
     * @param isRight true when the window has been moved 50dp left (folder in the last column)
     */
    public void updateUi(boolean isRight) {
        bubble.setArrowOffset(density * (isRight ? 30 + 50 : 30));
    }

    /**
     * Rounded body with an upward arrow; the arrow's height is reported as top padding so the
     * content sits below it.
     */
    private static class BubbleDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF body = new RectF();
        private final float arrowHeight;
        private final float arrowHalfWidth;
        private final float cornerRadius;
        /**
         * Distance of the arrow tip from the left edge.
         */
        private float arrowOffset;

        BubbleDrawable(float density) {
            paint.setColor(Color.parseColor("#E6333333"));
            arrowHeight = 6 * density;
            arrowHalfWidth = 6 * density;
            cornerRadius = 5 * density;
        }

        void setArrowOffset(float arrowOffset) {
            this.arrowOffset = arrowOffset;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            body.set(b.left, b.top + arrowHeight, b.right, b.bottom);
            path.reset();
            path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
            float tip = b.left + Math.max(cornerRadius + arrowHalfWidth,
                    Math.min(b.width() - cornerRadius - arrowHalfWidth, arrowOffset));
            path.moveTo(tip - arrowHalfWidth, body.top);
            path.lineTo(tip, b.top);
            path.lineTo(tip + arrowHalfWidth, body.top);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean getPadding(Rect padding) {
            padding.set(0, (int) Math.ceil(arrowHeight), 0, 0);
            return true;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
