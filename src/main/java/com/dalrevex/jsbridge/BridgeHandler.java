package com.dalrevex.jsbridge;

/**
 * Handles a message page script sent to a named handler; the reply goes back through function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
