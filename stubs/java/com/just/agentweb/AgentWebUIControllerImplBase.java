/* Stand-in for AgentWeb's AgentWebUIControllerImplBase (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows the error page over the web view when the main page fails; a tap on it reloads. */
public class AgentWebUIControllerImplBase {
    private FrameLayout webParent;
    private int errorLayoutRes = -1;
    private int clickViewId = -1;
    private View errorView;

    void bind(FrameLayout webParent, int errorLayoutRes, int clickViewId) {
        this.webParent = webParent;
        this.errorLayoutRes = errorLayoutRes;
        this.clickViewId = clickViewId;
    }

    public void onMainFrameError(final WebView view, int errorCode, String description, String failingUrl) {
        if (webParent == null || errorView != null) {
            return;
        }
        if (errorLayoutRes > 0) {
            errorView = LayoutInflater.from(webParent.getContext()).inflate(errorLayoutRes, webParent, false);
        } else {
            TextView text = new TextView(webParent.getContext());
            text.setGravity(Gravity.CENTER);
            text.setText("页面加载失败，点击重试");
            errorView = text;
        }
        errorView.setClickable(true);
        View clickView = clickViewId > 0 ? errorView.findViewById(clickViewId) : null;
        (clickView != null ? clickView : errorView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowMainFrame();
                view.reload();
            }
        });
        webParent.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onShowMainFrame() {
        if (errorView != null) {
            webParent.removeView(errorView);
            errorView = null;
        }
    }
}
