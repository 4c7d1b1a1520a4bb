/* Stand-in for UMeng's UMImage (library not served by the registries): the members this app calls, written from its callers; no UMeng service behind it. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** A picture to share: a bitmap or an image URL. */
public class UMImage {
    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.bitmap = null;
        this.url = url;
    }

    /** The bitmap it was made from; a URL image has none (nothing is downloaded). */
    public Bitmap asBitmap() {
        return bitmap;
    }
}
