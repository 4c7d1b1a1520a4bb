package com.gartatec.hngh.base;

import android.view.View;

/**
 * The project's own name for the adapter library's row holder, used by the book screens.
 */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
