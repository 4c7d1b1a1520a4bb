/*
 * Outgoing messages are built in sendMessage and held in startupMessages until
 * onBridgePageFinished sets that list to null. From then on dispatchMessage evaluates them as
 * script on the main thread. Incoming JSON from NativeBridge.postMessage is posted to the main
 * thread, where handleMessageFromJs either completes a pending callback from responseCallbacks or
 * runs a registered BridgeHandler. That handler gets a reply function that queues a response
 * message back to the page. queueLock guards both the callback id counter and the startup list.
 */
package com.dalrevex.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a two-way message bridge to page script.
 * <p>
 * Page → app: the page calls WebViewJavascriptBridge.callHandler(name, data, callback); the
 * message reaches the handler registered here under that name, and the handler's reply goes back
 * to the page's callback. App → page: callHandler/send here reach the handlers the page
 * registered (registerHandler / init), and their replies come back to the CallBackFunction.
 * <p>
 * Messages are JSON objects {handlerName, data, callbackId} or replies {responseId,
 * responseData}. Page script posts them through the Java object "hnghNativeBridge" (called on a
 * background thread, so each is handed to the main thread); the app delivers them by evaluating
 * WebViewJavascriptBridge._handleMessageFromNative. The script object is put into every page when
 * it has loaded (BridgeWebViewClient); messages sent before the first page has loaded wait until
 * then.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    private static final String TAG = "BridgeWebView";
    /**
     * init registers the Java object under this name and BRIDGE_SCRIPT calls postMessage on it, so
     * both must use the same name.
     */
    static final String NATIVE_OBJECT_NAME = "hnghNativeBridge";

    /**
     * The script returns at once if window.WebViewJavascriptBridge already exists, so running it
     * again on the same page keeps the handlers the page registered. After setting up, it
     * dispatches a 'WebViewJavascriptBridgeReady' event carrying the bridge. Page callback ids are
     * 'js_cb_' plus a counter and the time, and the native side answers them with responseId.
     */
    private static final String BRIDGE_SCRIPT = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}; var callbacks = {}; var uid = 0; var receiver = null;"
            + "function post(message, callback) {"
            + "  if (callback) { var id = 'js_cb_' + (++uid) + '_' + new Date().getTime();"
            + "    callbacks[id] = callback; message.callbackId = id; }"
            + "  " + NATIVE_OBJECT_NAME + ".postMessage(JSON.stringify(message));"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "  init: function(handler) { receiver = handler; },"
            + "  registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "  callHandler: function(name, data, callback) { post({handlerName: name, data: data}, callback); },"
            + "  send: function(data, callback) { post({data: data}, callback); },"
            + "  _handleMessageFromNative: function(json) {"
            + "    var message = JSON.parse(json);"
            + "    if (message.responseId) { var cb = callbacks[message.responseId];"
            + "      delete callbacks[message.responseId]; if (cb) { cb(message.responseData); } return; }"
            + "    var respond = function(data) {"
            + "      if (message.callbackId) { post({responseId: message.callbackId, responseData: data}); } };"
            + "    var handler = message.handlerName ? handlers[message.handlerName] : receiver;"
            + "    if (handler) { handler(message.data, respond); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    /**
     * Keyed by handlerName. A page message without handlerName is looked up under "" because
     * optString returns "" for an absent key, so only a handler registered under "" receives the
     * page's send().
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Synchronized because sendMessage may run on any thread while replies remove entries on the
     * main thread. An entry is removed only when its reply arrives, so a callback the page never
     * answers stays in the map.
     */
    private final Map<String, CallBackFunction> responseCallbacks = Collections.synchronizedMap(new HashMap<String, CallBackFunction>());
    private final Object queueLock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null until the first page finishes loading. It is then set to null for good, so later
     * messages are dispatched directly and later pages queue nothing.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Combined with uptimeMillis into callback ids: the third call at uptime 5000 gives
     * "native_cb_3_5000".
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // JavaScript must be on for both the injected script and evaluateJavascript to run.
        getSettings().setJavaScriptEnabled(true);
        // Added before any page loads, so the first page already sees it.
        addJavascriptInterface(new NativeBridge(), NATIVE_OBJECT_NAME);
        // Only this client calls onBridgePageFinished. A client that does not call it leaves the
        // script uninjected and startupMessages never flushed.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, and a second registration under the same name replaces the
        // first.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendMessage(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        // No callbackId is sent, so the page's respond function does nothing.
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        // With no handlerName, the page hands the message to the receiver it gave to init.
        sendMessage(null, data, responseCallback);
    }

    private void sendMessage(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            // With org.json, putting a null value removes the key, so null data reaches the page
            // as undefined.
            message.put("data", data);
            if (callBack != null) {
                String callbackId;
                synchronized (queueLock) {
                    callbackId = "native_cb_" + (++uniqueId) + "_" + SystemClock.uptimeMillis();
                }
                // The callback is stored before the message is queued, so a reply can never arrive
                // before its entry exists.
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "sendMessage: " + e.getMessage());
            return;
        }
        queueMessage(message);
    }

    /**
     * The lock covers only the null check and the add, and dispatch happens outside it. Because
     * onBridgePageFinished swaps the list under the same lock, each message is either in the list
     * it flushes or sent directly, never lost in between.
     */
    private void queueMessage(JSONObject message) {
        synchronized (queueLock) {
            if (startupMessages != null) {
                startupMessages.add(message);
                return;
            }
        }
        dispatchMessage(message);
    }

    private void dispatchMessage(JSONObject message) {
        // JSONObject.quote turns the JSON text into a JavaScript string literal for JSON.parse.
        // The leading guard means a page without the bridge object silently drops the message.
        final String script = "window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        // evaluateJavascript has to be called on the main thread, so calls from other threads are
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * Called by BridgeWebViewClient when a page has finished loading.
     */
    void onBridgePageFinished() {
        // The script is evaluated before the queued messages are dispatched, so they find
        // window.WebViewJavascriptBridge already defined.
        evaluateJavascript(BRIDGE_SCRIPT, null);
        List<JSONObject> messages;
        synchronized (queueLock) {
            // Only the first page finish finds a list. Later ones get null and only re-inject the
            // script.
            messages = startupMessages;
            startupMessages = null;
        }
        if (messages != null) {
            for (JSONObject message : messages) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * Runs on the main thread. A message with responseId is a one-shot reply, and an unknown or
     * repeated responseId is ignored. Anything else is a request for a registered handler.
     */
    private void handleMessageFromJs(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "bad message from page: " + json);
            return;
        }
        String responseId = message.optString("responseId");
        if (responseId.length() > 0) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(message.optString("responseData"));
            }
            return;
        }
        // Empty when the page passed no callback, and the reply function then does nothing.
        // Replying twice sends two messages, but the page deletes its callback on the first, so
        // the second is ignored.
        final String callbackId = message.optString("callbackId");
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId.length() == 0) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                queueMessage(response);
            }
        };
        String handlerName = message.optString("handlerName");
        BridgeHandler handler = messageHandlers.get(handlerName);
        if (handler != null) {
            // optString turns non-string data into its text form and gives "" for absent data.
            handler.handler(message.optString("data"), responseFunction);
        } else {
            Log.i(TAG, "no handler registered for \"" + handlerName + "\"");
        }
    }

    /**
     * Only the method annotated with JavascriptInterface is callable from page script.
     */
    private class NativeBridge {
        /**
         * Page script calls this on the WebView's bridge thread.
         */
        @JavascriptInterface
        public void postMessage(final String json) {
            // Posted so that handlers, callbacks and evaluateJavascript all run on the main
            // thread, in the order the page posted the messages.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromJs(json);
                }
            });
        }
    }
}
