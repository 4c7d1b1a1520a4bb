/*
 * Connects a WebView page to the Activity's fullscreen state. The constructor first registers a
 * JavaScript interface object under the global name FullscreenHandler. It then evaluates a script
 * that defines window.__fullscreenDetection, runs its check every 500 ms and on both
 * fullscreen-change events, and calls FullscreenHandler.onFullscreenChange only when the computed
 * state differs from the last one reported. Two private methods switch the Activity between
 * landscape with the window fullscreen flag and portrait without it, recording the result in
 * isInFullscreen.
 */
package com.dalrevex.jsbridge;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class FullscreenHandler {
    private Activity activity;
    private WebView webView;
    /**
     * Set true by enterFullscreen and false by exitFullscreen; starts false, matching the script's
     * initial isFullscreen value.
     */
    private boolean isInFullscreen = false;

    public FullscreenHandler(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        setupWebView();
    }

    /**
     * The interface name FullscreenHandler registered here must match the global that the injected
     * script calls on a state change.
     */
    private void setupWebView() {
        // 注册JavaScript接口
        webView.addJavascriptInterface(new JsInterface(), "FullscreenHandler");

        // 注入JavaScript代码检测全屏状态
        injectFullscreenDetectionJs();
    }

    private void injectFullscreenDetectionJs() {
        // The page counts as fullscreen when the document reports a fullscreen element (standard
        // or WebKit-prefixed), or when any video covers at least 95% of the viewport in both width
        // and height. For example, in a 400x800 viewport a video needs a bounding box of at least
        // 380x760. The !! turns element references into booleans, so the !== test compares like
        // with like and repeated polls in the same state send nothing.
        String js =
                "(function() {" +
                        "   window.__fullscreenDetection = {" +
                        "       isFullscreen: false," +
                        "       check: function() {" +
                        "           var newState = !!document.fullscreenElement || " +
                        "                          !!document.webkitFullscreenElement || " +
                        "                          this.checkVideoElements();" +
                        "           if (newState !== this.isFullscreen) {" +
                        "               this.isFullscreen = newState;" +
                        "               FullscreenHandler.onFullscreenChange(newState);" +
                        "           }" +
                        "       }," +
                        "       checkVideoElements: function() {" +
                        "           var videos = document.querySelectorAll('video');" +
                        "           for (var i = 0; i < videos.length; i++) {" +
                        "               var rect = videos[i].getBoundingClientRect();" +
                        "               if (rect.width >= window.innerWidth * 0.95 && " +
                        "                   rect.height >= window.innerHeight * 0.95) {" +
                        "                   return true;" +
                        "               }" +
                        "           }" +
                        "           return false;" +
                        "       }" +
                        "   };" +
                        // 定期检查
                        "   setInterval(function() { window.__fullscreenDetection.check(); }, 500);" +
                        // 监听事件
                        "   document.addEventListener('fullscreenchange', function() {" +
                        "       window.__fullscreenDetection.check();" +
                        "   });" +
                        "   document.addEventListener('webkitfullscreenchange', function() {" +
                        "       window.__fullscreenDetection.check();" +
                        "   });" +
                        "})()";

        // Passing null discards the script's return value; the script runs in the page currently
        // loaded in the WebView.
        webView.evaluateJavascript(js, null);
    }

    private class JsInterface {
        @JavascriptInterface
        public void onFullscreenChange(boolean isFullscreen) {
        }
    }

    // 进入全屏
    private void enterFullscreen() {
        // Locks landscape regardless of the sensor, then hides the status bar through
        // FLAG_FULLSCREEN on the Activity's window.
        isInFullscreen = true;

        // 1. 强制横屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // 2. 设置全屏标志
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 退出全屏
    private void exitFullscreen() {
        // Reverses enterFullscreen step for step, but to a fixed portrait lock rather than to
        // whatever orientation was requested before.
        isInFullscreen = false;

        // 恢复竖屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 清除全屏标志
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
