package com.gartatec.hngh.utils.agentweb;

import android.view.KeyEvent;

/**
 * Returning true from onFragmentKeyDown marks the key event as handled.
 */
public interface FragmentKeyDown {

    /**
     *
     * 拦截按键事件
     * @param keyCode
     * @param event
     * @return true or false
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
