/*
 * Reports a dialog click by view id, with any attached data object.
 */
package com.gartatec.hngh.callback;

public interface DialogCallBack {
    void onDialogViewClick(int viewId, Object object);
}
