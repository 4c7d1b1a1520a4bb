/* Stand-in for PictureSelector's PictureSelectionModel (library not served by the registries): the members this app calls, written from its callers. */
package com.luck.picture.lib;

/** Options of one pick, then forResult starts it. */
public class PictureSelectionModel {
    private final PictureSelector selector;
    private int maxSelectNum = 9;
    private boolean compress;
    private boolean camera = true;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Offers taking a photo beside the gallery. */
    public PictureSelectionModel isCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    /** The picked pictures come back to onActivityResult(requestCode); read them with obtainMultipleResult. */
    public void forResult(int requestCode) {
        selector.start(maxSelectNum, compress, camera, requestCode);
    }
}
