/*
 * Wraps Glide behind one shared instance so screens can load images into ImageView widgets with
 * preset request options. Each public load method builds a Glide request from a path, resource id,
 * byte array or local file Uri. It applies a RequestOptions made by one of the private factory
 * methods below and delivers the result to the view. The factories combine cropping, circular or
 * rounded clipping, borders, cache bypass and placeholder or error drawables, most of them taken
 * from DefIconFactory. The loader itself keeps no per-request state; caching is left to Glide.
 */
package com.ralraro.extractor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.UIUtils;

import java.io.File;

public final class ImageLoader {

    /**
     * Holder idiom: the JVM initialises this nested class, and so creates INSTANCE, only on the
     * first getInstance call, and class initialisation runs once even under concurrent access.
     */
    private static class ImageLoaderHolder {
        private static final ImageLoader INSTANCE = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return ImageLoaderHolder.INSTANCE;
    }


    private static ImageLoader instance;

    private ImageLoader() {

    }

    public void destory(Context context) {

    }

    /**
     * 加载圆角图片
     */
    public void loadRoundImage(Context context, String path, int radius, ImageView target) {
        // With a null context the call returns without loading anything; most loaders below follow
        // the same guard.
        if (null != context) {
            Glide.with(context).load(path)
                    .apply(getRoundCornersOptions(radius, 3, 6))
                    .into(target);
        }

    }

    public void loadFitXYImage(Context context, String path, final ImageView imageView) {

        if (null != context) {
            try {
                // The bitmap goes to a custom target rather than into the view, so Glide never
                // applies a crop chosen from the view's scaleType, and the view's own scaleType
                // decides how the bitmap is shown.
                Glide.with(context)
                        .asBitmap()
                        .load(path)
                        .apply(getDefuaOptions())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imageView.setImageBitmap(resource);
                            }
                        });
            } catch (Exception e) {
                LogUtils.i("图片加载Exception--" + e.getMessage());
            }
        }

    }

    /**
     * 加载圆角图片
     */
    public void loadRoundImageNoDefault(Context context, String path, int radius, ImageView target) {
        if (null != context) {
            // Unlike loadRoundImage, no error drawable is set, so a failed load keeps showing the
            // default placeholder.
            Glide.with(context).load(path)
                    .apply(getRoundCornersOptionsNoErr(radius))
                    .into(target);
        }

    }


    /**
     * 加载圆角图片
     */
    public void loadRoundImage(Context context, String path, int radius, ImageView target, int placeHolerImg, int errorImg) {
        if (null != context) {
            Glide.with(context).load(path)
                    .apply(getRoundCornersOptions(radius, placeHolerImg, errorImg))
                    .into(target);
        }
    }

    /**
     * Disk and memory caches are both bypassed, so each call fetches and decodes the source again.
     */
    public void loadCircleImageNoCache(Context context, String path, ImageView target) {
        if (null != context) {
            Glide.with(context).load(path)
                    .apply(getCircleOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(target);
        }
    }

    public void loadCircleImage(Context context, int resourceId, ImageView target, int placeHolerImg) {
        if (null != context) {
            // Boxing to Integer selects Glide's resource-id load overload, so the int is treated
            // as a drawable resource.
            Glide.with(context).load(Integer.valueOf(resourceId))
                    .apply(getCircleOptions().placeholder(placeHolerImg))
                    .into(target);
        }
    }

    /**
     * bitmapTransform sets the transformation explicitly, so no scaleType crop is added and the
     * corners are rounded on the whole bitmap; radiusPx is in pixels. Because of asBitmap, an
     * animated source shows only a single frame.
     */
    public void loadFilletImage(Context context, String path, ImageView target, int radiusPx) {
        if (null != context) {
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radiusPx)))
                    .into(target);
        }
    }

    /**
     * Builds exactly the same request as loadFilletImage.
     */
    public void loadFilletImage2(Context context, String path, ImageView target, int radiusPx) {
        if (null != context) {
            Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radiusPx)))
                    .into(target);
        }
    }

    public void loadCircleImage(Context context, String path, ImageView target) {
        if (null != context) {
            Glide.with(context).load(path)
                    .apply(getCircleOptions())
                    .into(target);
        }
    }

    public void loadCenterCropNodefault(Context context, String path, ImageView view) {
        if (null != context) {
            Glide.with(context).load(path)
                    .apply(getNodefaultCenterCropOptions())
                    .into(view);
        }
    }

    /**
     * Center crop with no placeholder and no crossfade animation.
     */
    private RequestOptions getNodefaultCenterCropOptions() {
        return new RequestOptions()
                .centerCrop()
                .dontAnimate();


    }

    /**
     * borderWidth and borderColor are passed unchanged to GlideCircleBorderTransform, and
     * DefIconFactory supplies the placeholder.
     */
    public void loadCircleBorderImage(Context context, String path, ImageView target, float borderWidth, int borderColor) {
        if (null != context) {
            Glide.with(context).load(path)
                    .apply(getCircleBorderOptions(borderWidth, borderColor))
                    .into(target);
        }
    }

    public void loadCircleBorderImage(Context context, int resourceId, ImageView target, float borderWidth, int borderColor) {
        if (null != context) {
            Glide.with(context)
                    .load(Integer.valueOf(resourceId))
                    .apply(getCircleBorderOptions(borderWidth, borderColor))
                    .into(target);
        }

    }

    public void loadImage(Context context, String path, ImageView target) {
        if (null != context) {
            Glide.with(context)
                    .load(path)
                    .apply(getDefuaOptions())
                    .into(target);
        }

    }

    public void loadImageNoCache(Context context, String path, ImageView target) {
        if (null != context) {
            Glide.with(context)
                    .load(path)
                    .apply(getNoCacheOptions())
                    .into(target);
        }

    }

    public void loadImage(Context context, String path, ImageView target, int placeHolerImg) {
        if (null != context) {
            Glide.with(context)
                    .load(path)
                    .apply(getDefuaOptions(placeHolerImg))
                    .into(target);
        }
    }

    /**
     * This overload has no null-context guard, so a null context goes straight to Glide.with.
     */
    public void loadImage(Context context, byte[] image, ImageView target) {
        Glide.with(context)
                .load(image)
                .apply(getDefuaOptions())
                .into(target);
    }

    public void loadCenterCrop(Context context, String path, ImageView target) {
        if (null != context) {
            Glide.with(context)
                    .load(path)
                    .apply(getCenterCropOptions())
                    .into(target);
        }
    }
    /**
     * fitCenter scales the whole image to fit inside the view while keeping its aspect ratio, with
     * no placeholder set.
     */
    public void loadImg(Context context, String path, ImageView target){
        if (null != context){
            RequestOptions options = new RequestOptions()
                    .fitCenter();
            Glide.with(context)
                    .load(path)
                    .apply(options)
                    .into(target);
        }
    }

    public void loadCenterCrop(Context context, String path, ImageView target, int placeHolerImg) {
        if (null != context) {
            Glide.with(context).load(path)
                    .apply(getCenterCropOptions().placeholder(placeHolerImg))
                    .into(target);
        }

    }

    /**
     * Glide can decode a still frame from a local video file through a file Uri. This method, like
     * the round variant below, skips the null-context check.
     */
    public void loadLocalVideoThumb(Context context, String videoName, ImageView target) {
        Uri thumbUri = Uri.fromFile(new File(videoName));

        Glide.with(context)
                .load(thumbUri)
                .apply(getCenterCropOptions())
                .into(target);
    }

    public void loadLocalVideoThumbRound(Context context, String videoName, ImageView target, int radius) {
        Uri thumbUri = Uri.fromFile(new File(videoName));

        Glide.with(context)
                .load(thumbUri)
                .apply(getRoundCornersOptionsNoErr(radius))
                .into(target);
    }

    /**
     * Sets only the caller's placeholder resource; no transformation is added, so Glide picks one
     * from the view's scaleType.
     */
    private RequestOptions getDefuaOptions(int placeHolerImg) {
        return new RequestOptions()
                .placeholder(placeHolerImg);
    }

    private RequestOptions getDefuaOptions() {
        return new RequestOptions()
                .placeholder(DefIconFactory.provideIcon());
    }


    /**
     * Circle crop with no placeholder; callers add one with placeholder() where they need it.
     */
    private RequestOptions getCircleOptions() {
        return new RequestOptions()
                .transform(new CircleCrop());
    }

    private RequestOptions getCircleBorderOptions(float borderSize, int borderColor) {
        return RequestOptions.bitmapTransform(new GlideCircleBorderTransform(borderSize, borderColor))
                .placeholder(DefIconFactory.provideIcon());
    }

    private RequestOptions getCenterCropOptions() {
        return new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .placeholder(DefIconFactory.provideIcon());
    }


    private RequestOptions getRoundCornersOptions(int topLeft) {
        return new RequestOptions()
                .centerCrop()
                .transform(new RoundedCorners(topLeft))
                .placeholder(DefIconFactory.provideIcon());
    }

    /**
     * Circle crop combined with a caller-supplied placeholder resource id.
     */
    private RequestOptions getPlacholderOptions(int topLeft) {
        return RequestOptions.circleCropTransform().placeholder(topLeft);

    }


    /**
     * No disk or memory caching, with center crop and no placeholder.
     */
    private RequestOptions getNoCacheOptions() {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop();
    }

    /**
     * The size is run through UIUtils.dp2Px, and the transform is built with the application-wide
     * MyApplication.context rather than a caller's context. The four flags passed to
     * setExceptCorner differ from getCornerTransform.
     */
    private CornerTransform getTopCornerTransform(int px) {
        CornerTransform transforms = new CornerTransform(MyApplication.context, UIUtils.dp2Px(px));
        transforms.setExceptCorner(false, false, true, true);
        return transforms;
    }

    /**
     * Same construction as getTopCornerTransform, but with all four setExceptCorner flags false.
     */
    private CornerTransform getCornerTransform(int px) {
        CornerTransform transform = new CornerTransform(MyApplication.context, UIUtils.dp2Px(px));
        transform.setExceptCorner(false, false, false, false);
        return transform;
    }

    /**
     * The later transform call replaces the transformation set by centerCrop(). The
     * MultiTransformation then runs CenterCrop first and RoundedCorners second, so the corners are
     * rounded on the cropped image that is actually visible. In the reverse order the crop would
     * cut the rounded corners away. For example, a 400x300 bitmap in a 200x200 view is cropped to
     * 200x200, and then a radius of 20 rounds its corners.
     */
    private RequestOptions getRoundCornersOptions(int topLeft, int placHolder, int err) {

        return new RequestOptions().centerCrop()
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(topLeft)))
                .placeholder(DefIconFactory.provideIcon(placHolder))
                .error(DefIconFactory.errIcon(err));


    }

    /**
     * Rounded corners with DefIconFactory's default placeholder, no error drawable and no
     * crossfade animation.
     */
    private RequestOptions getRoundCornersOptionsNoErr(int topLeft) {

        return new RequestOptions().centerCrop()
                .transform(new RoundedCorners(topLeft))
                .dontAnimate()
                .placeholder(DefIconFactory.provideIcon());


    }

    /**
     * Uses the same mipmap resource as both the placeholder and the error image, so a view whose
     * load fails looks the same as one still loading.
     */
    public void loadRoundImageDefult(Context context, String path, int radius, ImageView target) {
        if (null != context) {
            Glide.with(context).load(path)
                    .apply(new RequestOptions().centerCrop()
                            .transform(new RoundedCorners(radius))
                            .placeholder(R.mipmap.ic_anchor_default)
                            .error(R.mipmap.ic_anchor_default))
                    .into(target);
        }

    }

}
