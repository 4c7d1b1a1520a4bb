/*
 * A callback that reports an error with an identifier string and an untyped result.
 */
package com.gartatec.hngh.viewModel;

public interface NetErrorCallBack {

    void onNetErrorCallBack(String copenId, Object result);
}
