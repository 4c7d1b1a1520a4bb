/*
 * Logs each URL-loading decision of an AgentWeb middleware WebView client, tagged with a running
 * call number, then leaves the actual decision to the base class.
 */
package com.gartatec.hngh.utils.agentweb;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.gartatec.hngh.utils.MyLog;
import com.just.agentweb.MiddlewareWebClientBase;

public class MiddlewareWebViewClient extends MiddlewareWebClientBase {

    /**
     * This counter is shared by every instance and goes up once per call to either overload, so it
     * counts all calls, starting at 1.
     */
    private static int count=1;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        MyLog.i("Info", "MiddlewareWebViewClient -- >  shouldOverrideUrlLoading:" + request.getUrl().toString()+ "  c:"+(count++));
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MyLog.i("Info", "MiddlewareWebViewClient -- >  shouldOverrideUrlLoading:" + url+ "  c:"+(count++));
        return super.shouldOverrideUrlLoading(view, url);
    }
}
