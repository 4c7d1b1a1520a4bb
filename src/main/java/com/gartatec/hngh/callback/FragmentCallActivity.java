/*
 * Lets a Fragment pass flagged data back to its Activity.
 */
package com.gartatec.hngh.callback;

/**
 * 接收Fragment返回的数据
 */
public interface FragmentCallActivity {
    void onFragmentCallActivityListener(String flag,Object data);
}
