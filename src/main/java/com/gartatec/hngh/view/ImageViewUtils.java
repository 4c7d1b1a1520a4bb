/*
 * Loads images into ImageViews through Glide from URLs, asset paths and local files, and records
 * each target view under the class name of the Context that asked for it. Each show method skips a
 * destroyed Activity, rewrites one known image host to a fixed IP address for URL sources, and
 * starts the Glide request. It then calls saveCacheView. The static map those calls fill is shared
 * by all callers until onDestroy is called with a Context of the same class. onDestroy clears each
 * stored view's Glide request and drops the entry. Callers reach the methods through the lazily
 * created singleton from getInstance.
 */
package com.gartatec.hngh.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.gartatec.hngh.R;
import com.gartatec.hngh.utils.AppViewUtils;
import com.gartatec.hngh.utils.MyLog;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 一次性 给 单类界面ImageView 缓存加载的类
 * 调用  onDestroy(this); 进行释放图片
 */
public class ImageViewUtils {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ImageViewUtils viewUtils;

    /**
     * 静态工厂方法
     */
    public static ImageViewUtils getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the lock,
        // stops two threads that both saw null from each creating one.
        if (viewUtils == null) {
            synchronized (ImageViewUtils.class) {
                if (viewUtils == null) {
                    viewUtils = new ImageViewUtils();
                }
            }
        }
        return viewUtils;
    }

    /**
     * Builds a TLS SSLContext with null key and trust managers, which selects the platform
     * defaults, and installs its socket factory as the process-wide default for
     * HttpsURLConnection. Nothing in this class calls it. Any exception is swallowed, which leaves
     * the previous default factory in place.
     */
    public void handleSSLHandshake() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
        }
    }

    // 把已知网址IP转换
    private String filterImgUrl(String imgUrl) {
        // Only the exact http prefix is replaced, at every occurrence, so https URLs and other
        // hosts pass through unchanged. A URL on that host ending in /a.png keeps its path and
        // gets the fixed address as its host. imgUrl must be non-null because contains is called
        // on it.
        String url = imgUrl;
        if (imgUrl.contains("http://img-host.example")) {
            url = imgUrl.replace("http://img-host.example", "http://203.0.113.10");
        }
        return url;
    }

    /**
     * 显示图片 url
     */
    public void showUrlImg(Context context, String img_url, ImageView show_img) {
        // context must be an Activity here, because it is cast before the destroyed check. A null
        // context returns without loading or recording the view. DiskCacheStrategy.ALL caches both
        // the fetched data and the decoded image, unlike the RESOURCE strategy used by the other
        // loaders.
        if (context == null || ((Activity)context).isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(filterImgUrl(img_url))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(show_img);
        saveCacheView(context, show_img);
    }

    /**
     * 显示图片 url，带默认显示图片
     *
     * @param defaultResId 默认显示图片 resId
     */
    public void showUrlImg(Context context, String img_url, ImageView show_img, int defaultResId) {
        // defaultResId serves both as the placeholder while loading and as the image shown after a
        // failed load. As in the overload above, context is cast to Activity before the destroyed
        // check.
        MyLog.d("showUrlImg url", img_url);
        if (context == null || ((Activity)context).isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(filterImgUrl(img_url))
                .placeholder(defaultResId)
                .error(defaultResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(show_img);
        saveCacheView(context, show_img);
    }

    /**
     * @param radius 默认是10px
     */
    public void showUrlWithRadius(Context context, String img_url, ImageView show_img, int radius) {
        // A zero or negative radius falls back to 10 pixels, so radius -3 rounds the corners by
        // 10. A failed load shows R.mipmap.loading_banner instead.
        if (radius <= 0) {
            radius = 10;
        }
        MyLog.d("showUrlWithRadius", img_url);
        // A destroyed Activity returns early. Any other Context goes to Glide.with(context) as
        // given.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(filterImgUrl(img_url))
                .transform(new RoundedCorners(radius))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.mipmap.loading_banner)
                .into(show_img);
        saveCacheView(context, show_img);
    }

    /**
     * 显示图片 assets
     */
    public void showGifFromAsset(Context context, String asset_path, ImageView show_img) {
        showGifUrl(context, "file:///android_asset/" + asset_path, show_img);
    }

    /**
     * 显示 gif url
     */
    public void showGifUrl(Context context, String gif_url, ImageView show_img) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context)
                .asGif()
                .load(filterImgUrl(gif_url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(show_img);
        saveCacheView(context, show_img);
    }

    /**
     * 显示图片 文件形式
     */
    public void showFilePath(Context context, String filePath, ImageView show_img) {
        MyLog.d("showFilePath filePath", filePath);
        // An empty path, a missing file or a directory returns before any Glide call, so the view
        // is neither loaded nor recorded. filePath must be non-null. A File source gets no host
        // rewrite.
        if (filePath.isEmpty() || !new File(filePath).isFile()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context)
                .load(new File(filePath))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(show_img);
        saveCacheView(context, show_img);
    }

    /**
     * 显示 gif 文件本地路径
     */
    public void showFileGifPath(Context context, String filePath, ImageView show_img) {
        MyLog.d("showFilePath filePath", filePath);
        // Same file checks as showFilePath, but the file is decoded with asGif. The log tag is
        // shared with showFilePath.
        if (filePath.isEmpty() || !new File(filePath).isFile()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context)
                .asGif()
                .load(new File(filePath))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(show_img);
        saveCacheView(context, show_img);
    }

    /**
     * 显示图片 url 计算按比例
     */
    public void showUrlCalculateSize(Context context, String pic_url, ImageView show_img, int defaultRes, int maxWidth) {
        // show_img is not handed to Glide directly. The SimpleTarget below sets its size and
        // bitmap itself, and on a failed load sets the error image without resizing show_img.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // asBitmap yields a Bitmap whose pixel size drives the height computed below. The error
        // resource defaultRes reaches the target's onLoadFailed.
        Glide.with(context)
                .asBitmap()
                .load(filterImgUrl(pic_url))
                .error(defaultRes)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        MyLog.d("showUrlCalculateSize onLoadFailed", "");
                        // Returning false lets Glide go on and call the target's onLoadFailed with
                        // the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            int Sysize = resource.getWidth();
                            int Sysize2 = resource.getHeight();
                            // 获取实际的高度
                            int width = maxWidth;
                            // Keeps the bitmap's aspect ratio at width maxWidth, and integer
                            // division truncates. An 800x600 bitmap with maxWidth 400 gives
                            // 600*400/800 = 300. A 333x100 bitmap with maxWidth 200 gives
                            // 20000/333 = 60.
                            int height = Sysize2 * width / Sysize;
                            AppViewUtils.initViewSize(show_img, width, height);
                            show_img.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        show_img.setImageDrawable(errorDrawable);
                    }
                });
        saveCacheView(context, show_img);
    }

    /**
     * Same aspect-ratio sizing as the overload above, but with no error image and no onLoadFailed
     * on the target, so a failed load leaves show_img as it was.
     */
    public void showUrlCalculateSize(Context context, String pic_url, ImageView show_img, int maxWidth) {
        MyLog.d("showUrlCalculateSize url", pic_url);
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context)
                .asBitmap()
                .load(filterImgUrl(pic_url))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            int Sysize = resource.getWidth();
                            int Sysize2 = resource.getHeight();
                            // 获取实际的高度
                            int width = maxWidth;
                            int height = Sysize2 * width / Sysize;
                            AppViewUtils.initViewSize(show_img, width, height);
                            show_img.setImageBitmap(resource);
                        }
                    }
                });
        saveCacheView(context, show_img);
    }

    // //////////////////////////////////////////////////////////////////////////
    // ////////在需要加载图片的Activity中调用 onDestroy(this) //////////////////
    // //////////////////////////////////////////////////////////////////////////

    private static Map<String, List<ImageView>> saveCacheMap = new HashMap<>();

    /**
     * 在需要加载图片的Activity中 调用 销毁Activity时，调用进行释放缓存
     */
    public void onDestroy(Context context) {
        // Call this from the Activity's onDestroy. Until then the static map keeps holding the
        // views recorded under that class name.
        getSaveCacheView(context);
    }

    /**
     * 保存 Activity 中的 ImageView
     */
    private void saveCacheView(Context context, ImageView view) {
        try {
            // saveCacheMap is static, so these lists outlive the Activity until onDestroy removes
            // the entry. Any exception is swallowed and the view is simply not recorded.
            if (context != null && saveCacheMap != null) {
                // Keyed by class name, not by instance. A view already in the list is not
                // added again.
                String classPath = context.getClass().getName();
                List<ImageView> list = new ArrayList<>();
                if (saveCacheMap.containsKey(classPath)) {
                    list = saveCacheMap.get(classPath);
                }
                if (!list.contains(view)) {
                    list.add(view);
                }
                saveCacheMap.put(classPath, list);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 使用Glide 时 在Activity最后调用 释放缓存
     * 调用时机 onDestroy
     */
    private void getSaveCacheView(Context context) {
        try {
            if (context != null && saveCacheMap != null) {
                // Because the key is the class name, this clears views recorded by every instance
                // of that class, not only by the one passed in.
                String classPath = context.getClass().getName();
                List<ImageView> list = new ArrayList<>();
                // An unknown class name gives the empty list, and nothing is cleared. The list
                // is removed from the map after clearing.
                if (saveCacheMap.containsKey(classPath)) {
                    list = saveCacheMap.get(classPath);
                }
                if (list != null && list.size() > 0) {
                    for (ImageView view : list) {
                        // Clearing goes through the application context's RequestManager rather
                        // than the Activity's. It cancels the view's request and frees its loaded
                        // resource.
                        Glide.with(context.getApplicationContext()).clear(view);
                    }
                }
                saveCacheMap.remove(classPath);
            }
        } catch (Exception ignored) {
        }
    }

}
