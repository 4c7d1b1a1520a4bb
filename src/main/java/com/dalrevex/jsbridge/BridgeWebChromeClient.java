package com.dalrevex.jsbridge;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Chrome client for BridgeWebView pages. Also declares the file chooser callback that WebViews
 * before Android 5.0 call by name; by default the choice is cancelled.
 */
public class BridgeWebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        valueCallback.onReceiveValue(null);
    }
}
