/*
 * Declares sending a string to the other side, either alone or with a callback for its response.
 */
package com.dalrevex.jsbridge;

public interface WebViewJavascriptBridge {
         void send(String data);
         void send(String data, CallBackFunction responseCallback);
}
