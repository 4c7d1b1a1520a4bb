/*
 * Signals that a video model query has succeeded.
 */
package com.gartatec.hngh.callback;

/**
 * 视频模型查询回调
 */
public interface VideoModelCalBack {
    void OnQuerySuccess();
}
