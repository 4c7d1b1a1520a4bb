package com.dalrevex.jsbridge;

/**
 * Receives the reply to a message sent across the bridge.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
