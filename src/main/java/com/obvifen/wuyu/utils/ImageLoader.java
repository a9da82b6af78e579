/*
 * Every public method ends in load, which builds one Glide request with the same image for
 * placeholder and error. The circle and rounded variants pass BitmapTransformation arrays: Circle
 * cuts the centred square of the source, and Radius follows CenterCrop so the corners fall on the
 * cropped image. Each transformation returns an id that Glide uses to tell cached results apart.
 */
package com.obvifen.wuyu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Loads images (URLs, local files, and the first frame of local videos) into ImageViews with
 * Glide. A null or empty url shows the given placeholder, or nothing when none is given.
 */
public class ImageLoader {

    public static void show(String url, ImageView imageView) {
        // 0 passes no placeholder resource, so a missing url leaves the view empty.
        show(url, imageView, 0);
    }

    public static void show(String url, ImageView imageView, int placeholder) {
        load(url, imageView, placeholder, null);
    }

    public static void showCircle(String url, ImageView imageView) {
        showCircle(url, imageView, 0);
    }

    public static void showCircle(String url, ImageView imageView, int placeholder) {
        // The transformation is built from the view's own context.
        load(url, imageView, placeholder, new BitmapTransformation[]{new Circle(imageView.getContext())});
    }

    /**
     * @param radius corner radius in pixels
     */
    public static void showRadius(String url, ImageView imageView, int radius) {
        showRadius(url, imageView, radius, 0);
    }

    public static void showRadius(String url, ImageView imageView, int radius, int placeholder) {
        Context context = imageView.getContext();
        // CenterCrop runs first and crops the bitmap to the target size, so Radius rounds the
        // corners of what is actually shown and the radius keeps its pixel value instead of being
        // scaled with the source.
        load(url, imageView, placeholder, new BitmapTransformation[]{new CenterCrop(context), new Radius(context, radius)});
    }

    /**
     * A null transformations array, as from show, leaves the image as Glide loads it.
     */
    private static void load(String url, ImageView imageView, int placeholder, BitmapTransformation[] transformations) {
        // A null model makes Glide show the error image at once.
        DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext())
                .load(TextUtils.isEmpty(url) ? null : url)
                .placeholder(placeholder)
                .error(placeholder);
        // Only circle and rounded requests carry transformations.
        if (transformations != null) {
            builder.transform(transformations);
        }
        builder.into(imageView);
    }

    /**
     * Centre square cut into a circle.
     */
    private static class Circle extends BitmapTransformation {

        Circle(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The shorter side sets the square. For a 300×200 source the size is 200 and the
            // shader is shifted by (-50, 0), so the middle 200 columns fill the circle.
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            // A circle of radius size/2 at the square's centre; pixels outside it stay transparent
            // in the ARGB_8888 result.
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id holds no parameters because every Circle gives the same result for a given
            // source.
            return "com.obvifen.wuyu.utils.ImageLoader.Circle";
        }
    }

    /**
     * Rounded corners.
     */
    private static class Radius extends BitmapTransformation {

        private final int radius;

        Radius(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // The result keeps the source size, and the round rectangle covers all of it, so only
            // the four corners become transparent.
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The radius is part of the id so results with different radii are cached apart, e.g.
            // radius 8 gives an id ending in "Radius8".
            return "com.obvifen.wuyu.utils.ImageLoader.Radius" + radius;
        }
    }
}
