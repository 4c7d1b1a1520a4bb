/*
 * Shared Fresco loader that turns a web URL, a local path or a resource id into the URI form a
 * SimpleDraweeView expects.
 */
package com.gartatec.hngh.utils;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco 加载图片：网络地址、本地文件、应用资源
 */
public class FrescoUtil {

    private static final FrescoUtil instance = new FrescoUtil();

    private FrescoUtil() {
    }

    public static FrescoUtil getInstance() {
        return instance;
    }

    public void loadNetImage(SimpleDraweeView view, String url) {
        if (url == null || url.length() == 0) {
            // A null or empty URL clears the view instead of parsing an empty URI.
            view.setImageURI((Uri) null);
            return;
        }
        view.setImageURI(Uri.parse(url));
    }

    /**
     * @param path 本地文件的绝对路径（已带 scheme 的 content:// 等地址原样使用）
     */
    public void loadLocalImage(SimpleDraweeView view, String path) {
        view.setImageURI(Uri.parse(path.contains("://") ? path : "file://" + path));
    }

    public void loadResourceImage(SimpleDraweeView view, int resId) {
        view.setImageURI(Uri.parse("res:///" + resId));
    }
}
