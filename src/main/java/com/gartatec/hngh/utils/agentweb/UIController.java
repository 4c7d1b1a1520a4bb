/*
 * Logs main-frame load failures with the hosting Activity's class name, then lets the AgentWeb
 * base class show its error view.
 */
package com.gartatec.hngh.utils.agentweb;

import android.app.Activity;
import android.webkit.WebView;

import com.gartatec.hngh.utils.MyLog;
import com.just.agentweb.AgentWebUIControllerImplBase;

/**
 * The web page's UI controller: logs main-page failures, then lets AgentWeb show its error page.
 */
public class UIController extends AgentWebUIControllerImplBase {

    private static final String TAG = "UIController";
    /**
     * Used only to name the Activity in the log line; it must be non-null, or onMainFrameError
     * fails.
     */
    private final Activity mActivity;

    public UIController(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        MyLog.i(TAG, mActivity.getClass().getSimpleName() + " onMainFrameError:" + errorCode + " " + description + " " + failingUrl);
        super.onMainFrameError(view, errorCode, description, failingUrl);
    }
}
