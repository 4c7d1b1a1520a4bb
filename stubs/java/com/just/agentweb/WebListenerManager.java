/* Stand-in for AgentWeb's WebListenerManager (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Installs the clients and the download listener on the web view. */
public interface WebListenerManager {
    WebListenerManager setWebChromeClient(WebView webView, WebChromeClient webChromeClient);

    WebListenerManager setWebViewClient(WebView webView, WebViewClient webViewClient);

    WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener);
}
