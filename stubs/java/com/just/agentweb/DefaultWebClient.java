/* Stand-in for AgentWeb's DefaultWebClient (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The end of AgentWeb's client chain: asks the app's client first, then handles links the web
 * view can't load (other apps' schemes), and the main-frame error page.
 */
public class DefaultWebClient extends WebViewClient {

    /**
     * This stub has only two ways, unlike AgentWeb, which also has ASK to ask the user before a
     * link opens another app.
     */
    public enum OpenOtherPageWays {
        /** Links of other apps open those apps. */
        DERECT,
        /** Links of other apps are not followed. */
        DISALLOW
    }

    private final Activity activity;
    private final WebViewClient appClient;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private final AgentWebUIControllerImplBase uiController;
    private boolean mainFrameError;

    DefaultWebClient(Activity activity, WebViewClient appClient, OpenOtherPageWays openOtherPageWays,
                     boolean interceptUnknownUrl, AgentWebUIControllerImplBase uiController) {
        this.activity = activity;
        this.appClient = appClient == null ? new WebViewClient() : appClient;
        this.openOtherPageWays = openOtherPageWays;
        this.interceptUnknownUrl = interceptUnknownUrl;
        this.uiController = uiController;
    }

    private boolean handleOtherScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript") || scheme.equals("blob")) {
            return false;
        }
        if (openOtherPageWays == OpenOtherPageWays.DISALLOW) {
            return true;
        }
        try {
            activity.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            return interceptUnknownUrl;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return appClient.shouldOverrideUrlLoading(view, url) || handleOtherScheme(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return appClient.shouldOverrideUrlLoading(view, request) || handleOtherScheme(request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return appClient.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mainFrameError = false;
        appClient.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!mainFrameError) {
            uiController.onShowMainFrame();
        }
        appClient.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mainFrameError = true;
        uiController.onMainFrameError(view, errorCode, description, failingUrl);
        appClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            mainFrameError = true;
            uiController.onMainFrameError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
        }
        appClient.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        appClient.onReceivedSslError(view, handler, error);
    }
}
