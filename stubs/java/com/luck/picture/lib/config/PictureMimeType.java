/* Stand-in for PictureSelector's PictureMimeType (library not served by the registries): the members this app calls, written from its callers. */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Pictures only. */
    public static int ofImage() {
        return 1;
    }
}
