/*
 * Reports a click inside a RecyclerView item with its data and view.
 */
package com.gartatec.hngh.callback;

import android.view.View;

/**
 * RecycleViewAdapter中的item点击按钮
 */
public interface AppViewOnItemViewClick {
    void onItemViewClick(Object object,View view);
}
