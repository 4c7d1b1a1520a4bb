/*
 * Callback receiving the current text of a watched input field.
 */
package com.gartatec.hngh.callback;

/**
 * 输入框监听
 */
public interface AppTextWatcherCallBack {
    void onAppTextChanged(String text);
}
