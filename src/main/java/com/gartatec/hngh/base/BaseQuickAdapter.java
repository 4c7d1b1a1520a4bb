package com.gartatec.hngh.base;

import java.util.List;

/**
 * The project's own name for the adapter library's single-layout adapter, used by the book
 * screens and the comment list.
 */
public abstract class BaseQuickAdapter<T, K extends com.chad.library.adapter.base.BaseViewHolder>
        extends com.chad.library.adapter.base.BaseQuickAdapter<T, K> {

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }

    public BaseQuickAdapter(int layoutResId) {
        super(layoutResId);
    }
}
