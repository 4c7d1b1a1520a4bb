/* Stand-in for PictureSelector's LocalMedia (library not served by the registries): the members this app calls, written from its callers. */
package com.luck.picture.lib.entity;

/** One picked picture: its file and, when compression was asked for, the smaller copy. */
public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }
}
