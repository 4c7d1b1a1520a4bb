/*
 * Logs JavaScript alerts and page-load progress as an AgentWeb Chrome-client middleware, then
 * hands each call to super, which passes it along the chain.
 */
package com.gartatec.hngh.utils.agentweb;

import android.webkit.JsResult;
import android.webkit.WebView;

import com.gartatec.hngh.utils.MyLog;
import com.just.agentweb.MiddlewareWebChromeBase;

/**
 * Chrome-client middleware that logs, then defers to the rest of the chain.
 */
public class MiddlewareChromeClient extends MiddlewareWebChromeBase {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        MyLog.i("Info", "MiddlewareChromeClient -- > onJsAlert:" + message);
        // Returning super's value leaves the decision about whether the alert was handled to the
        // rest of the chain.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        MyLog.i("Info", "MiddlewareChromeClient -- > onProgressChanged:" + newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
