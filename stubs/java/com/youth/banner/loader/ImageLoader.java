/* Stand-in for Banner 1.x's ImageLoader (library not served by the registries): the members this app calls, written from its callers. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Makes each page's image view and loads one image (a path, URL or resource) into it. */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
