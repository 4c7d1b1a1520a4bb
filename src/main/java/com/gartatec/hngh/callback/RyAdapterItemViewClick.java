/*
 * Reports a click inside a RecyclerView item as data and view id.
 */
package com.gartatec.hngh.callback;

/**
 * RecycleViewAdapter中的item点击按钮
 */
public interface RyAdapterItemViewClick {
    void onDialogViewClick(Object object, int viewId);
}
