/*
 * Delivers the counted number of personal chat messages.
 */
package com.gartatec.hngh.callback;

/**
 * 查询个人聊天条数回调
 */
public interface QueryMsgNumCallBack {
    void OnQueryMsgCallBack(int num);
}
