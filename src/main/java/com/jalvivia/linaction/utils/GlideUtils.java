/*
 * Static helpers that wrap Glide image loading. Each one builds a RequestOptions with a loading
 * placeholder and a failure image, adds optional resizing, cropping, rounding, blurring or
 * grayscale transforms, then loads a model into an ImageView. Every call goes through
 * Glide.with(mContext), so init must run with a Context before any load. The public
 * placeholderImage and errorImage fields are shared by all calls that don't take their own
 * resource id. Overloads with their own id use it for both images, except the int-model rounded
 * one, which uses it only on failure.
 */
package com.jalvivia.linaction.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jalvivia.linaction.R;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Glide 封装到工具类 方便以后配置修改
 * 统一处理glide相关
 */

public class GlideUtils {
    /**
     * Context passed to Glide.with by every loader; it stays null until init runs, so init has to
     * come first.
     */
    private static Context mContext;
    /**
     * Shown while a request is in flight. It is public and mutable, so reassigning it changes the
     * placeholder for every later call that uses the defaults.
     */
    public static int placeholderImage = R.mipmap.ic_launcher; // 占位
    /**
     * Shown when a load fails, for example on a bad URL, a network error or an undecodable image.
     * Like placeholderImage, it is a shared mutable default.
     */
    public static int errorImage = R.mipmap.ic_launcher;//错误占位
    /**
     * Each call replaces the stored Context for all later requests made by this class.
     */
    public static void init(Context context){
        mContext = context;
    }

    /**
     * Accepts any model Glide can load, such as a URL string, File, Uri or resource id, and
     * applies no transformation.
     */
    public static void loadImage(Object url, ImageView imageView) {
       RequestOptions options = new RequestOptions()
                .placeholder(placeholderImage)
                .error(errorImage);
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }
    /**
     * The single given resource serves as both the loading placeholder and the failure image,
     * instead of the shared defaults.
     */
    public static void loadImage(Object url, ImageView imageView,int resourceIdError) {
        RequestOptions options = new RequestOptions()
                .placeholder(resourceIdError)
                .error(resourceIdError);
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }

    //加载图片 指定大小
    public static void loadImageSize(String url, ImageView imageView, int width, int height) {
        // override asks Glide for a width×height target instead of the ImageView's measured size,
        // so 200 and 100 decode for a 200x100 target even in a larger view. HIGH priority lets
        // this request start ahead of normal-priority ones.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderImage)
                .error(errorImage)
                .override(width, height)
                .priority(Priority.HIGH);

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }


    //跳过内存缓存 不缓存到内存中
    public static void loadImageSizeKipMemoryCache(String url, ImageView imageView) {
        // The result is kept out of Glide's memory cache, so each call is served again from the
        // disk cache or the network. Disk caching stays at Glide's default.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderImage)
                .error(errorImage)
                .skipMemoryCache(true);//不缓存到内存

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }


    //预加载图片 根据网络url 然后缓存到本地
    public static void preloadImage(String url) {
        // With no target, preload only fetches and decodes into Glide's caches, so a later load of
        // the same URL can reuse that cached data.
        Glide.with(mContext).load(url).preload();
    }

    //加载圆形图
    public static void loadCircleImage(String url, ImageView imageView) {
        // Produces a circular image at HIGH priority, with the shared default images.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(placeholderImage)
                .error(errorImage)
                .priority(Priority.HIGH);//Priority.HIGH 加载优先级高
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }

    //加载圆形图
    public static void loadCircleImage(Object url, ImageView imageView,int resourceIdError) {
        // Same circular crop for any model type, with the caller's resource as both placeholder
        // and error image.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(resourceIdError)
                .error(resourceIdError)
                .priority(Priority.HIGH);//Priority.HIGH 加载优先级高
        Glide.with(mContext).load(url).apply(options).into(imageView);
    }

    //加载圆形图
    public static void loadCircleImage(Bitmap bitmap, ImageView imageView) {
        // The in-memory Bitmap still goes through the crop options, so it is shown circular rather
        // than as passed.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .circleCrop()
                .placeholder(placeholderImage)
                .error(errorImage)
                .priority(Priority.HIGH);//Priority.HIGH 加载优先级高
        Glide.with(mContext)
                .load(bitmap)
                .apply(options)
                .into(imageView);
    }


    /**
     * 自定义边框颜色和宽度
     *
     * @param url
     * @param width
     * @param color
     */
    public static void loadCircleWithBorderImage(String url, ImageView imageView, int width, int color) {

        // MultiTransformation runs its parts in order. CenterCrop first fills the target size,
        // then the circle is cut with a border of the given width in pixels, drawn in the given
        // color.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(),
                        new CropCircleWithBorderTransformation(width, color)))
                .placeholder(placeholderImage)
                .error(errorImage);

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }

    /**
     * load 圆角图片
     *
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadRoundCircleImage(String url, ImageView imageView, int radius /*圆角半径*/) {
        // Cropping before rounding puts the corners on the image that actually fills the view.
        // Margin 0 places the rounded edge at the bitmap border, and ALL rounds all four corners
        // with the given radius.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(),
                        new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .placeholder(placeholderImage)
                .error(errorImage);

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }


    /**
     * load 圆角图片
     *
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadRoundCircleImage(Object url, ImageView imageView, int radius /*圆角半径*/, int rid) {
        // Same crop and rounding, but DiskCacheStrategy.ALL keeps both the source and the
        // transformed result on disk while skipping the memory cache. rid is used as both
        // placeholder and error image.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(),
                        new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .placeholder(rid).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .error(rid);

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }


    /**
     * load 圆角图片
     *
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadRoundCircleImage(int url, ImageView imageView, int radius /*圆角半径*/, int rid) {
        // An int model is treated by Glide as a drawable resource id. Only RoundedCorners is
        // applied here, without CenterCrop, and no placeholder is set.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        // rid is shown only when the load fails.
        Glide.with(mContext).load(url).error(rid).apply(options).into(imageView);

    }

    /**
     * load 圆角图片
     *
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadRoundCircleImage(Bitmap url, ImageView imageView, int radius /*圆角半径*/) {
        // Bitmap overload with the same crop plus rounding on all corners, and the shared default
        // images.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(),
                        new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)))
                .placeholder(placeholderImage)
                .error(errorImage);

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }

    /**
     * load 圆角图片
     *
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadRoundCircleImage(String url, ImageView imageView, int radius /*圆角半径*/,
                                            RoundedCornersTransformation.CornerType cornerType/*圆角类型*/) {
        // cornerType selects which corners get rounded; for example, TOP rounds only the two upper
        // corners and leaves the bottom square.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(),
                        new RoundedCornersTransformation(radius, 0, cornerType)))
                .placeholder(placeholderImage)
                .error(errorImage);

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }


    /**
     * loadblur 高斯模糊
     *
     * @param url
     * @param imageView
     * @param radius
     */
    public static void loadBlurImage(String url, ImageView imageView, int radius/*模糊值*/) {
        // The image is cropped first, then blurred with the given radius, where a larger radius
        // gives a stronger blur. Sampling stays at the library default.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(),
                        new BlurTransformation(radius)))
                .placeholder(placeholderImage)
                .error(errorImage);

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }

    /**
     * 修改模糊度和采样
     *
     * @param url
     * @param imageView
     * @param radius
     * @param sampling  采样
     */
    public static void loadBlurImage(String url, ImageView imageView, int radius, int sampling) {
        // sampling shrinks the bitmap by that factor before blurring. For example, 4 turns a
        // 400-pixel-wide crop into 100 pixels, which is cheaper and looks blurrier at the same
        // radius.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(),
                        new BlurTransformation(radius,/*模糊度*/
                                sampling/*采样*/)))
                .placeholder(placeholderImage)
                .error(errorImage);

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }


    /**
     * 灰度转换
     */
    public static void loadBlackImage(String url, ImageView imageView) {

        // Colour is removed after the crop, so the placeholder and error images are not turned
        // gray.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<>(new CenterCrop(),
                        new GrayscaleTransformation()))
                .placeholder(placeholderImage)
                .error(errorImage);

        Glide.with(mContext).load(url).apply(options).into(imageView);
    }


    //加载Gif
    private void loadGif(String url, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .placeholder(placeholderImage)
                .error(errorImage);

        // There is no asGif call, so the load goes through Glide's default Drawable decoding, and
        // an animated GIF comes back as an animated drawable.
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {//监听加载结果
                    // Returning false leaves the failure unhandled, so Glide still shows
                    // errorImage in the view.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the drawable into the ImageView as usual.
                        return false;
                    }
                })
                .into(imageView);
    }


    //下载图片
    public void downloadImage(String url, RequestListener<File> requestListener) {
        // downloadOnly stores the original file in the disk cache without decoding it. The
        // listener receives that File, and preload starts the request without any view target.
        Glide.with(mContext)
                .downloadOnly()
                .load(url)
                .addListener(requestListener)
                .preload();
    }

}
