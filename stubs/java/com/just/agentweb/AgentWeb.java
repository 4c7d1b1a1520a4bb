/* Stand-in for AgentWeb's AgentWeb (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.just.agentweb.download.DefaultDownloadImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView put into the given parent (inside a frame with an optional progress line), set up
 * by the settings object, with the app's clients behind the middleware chains.
 */
public class AgentWeb {

    public enum SecurityType {
        DEFAULT_CHECK,
        /** Java objects are only exposed when they have @JavascriptInterface methods. */
        STRICT_CHECK
    }

    private final Activity activity;
    private final WebView webView;
    private final FrameLayout webParent;
    private final PermissionInterceptor permissionInterceptor;

    private AgentWeb(final AgentWebBuilder b) {
        activity = b.activity;
        permissionInterceptor = b.permissionInterceptor;
        webView = b.webView != null ? b.webView : new WebView(activity);
        webParent = new FrameLayout(activity);
        webParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar indicator = null;
        if (b.indicatorHeightDp > 0) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            if (b.indicatorColor != -1) {
                indicator.getProgressDrawable().setColorFilter(b.indicatorColor, android.graphics.PorterDuff.Mode.SRC_IN);
            }
            int height = (int) (b.indicatorHeightDp * activity.getResources().getDisplayMetrics().density);
            webParent.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        b.parent.addView(webParent, b.index, b.layoutParams);

        IAgentWebSettings settings = b.settings;
        if (settings == null) {
            settings = new AbsAgentWebSettings() {
                @Override
                protected void bindAgentWebSupport(AgentWeb agentWeb) {
                }
            };
        }
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        settings.toSetting(webView);

        AgentWebUIControllerImplBase uiController = b.uiController != null ? b.uiController : new AgentWebUIControllerImplBase();
        uiController.bind(webParent, b.errorLayoutRes, b.errorClickViewId);
        WebViewClient client = new DefaultWebClient(activity, b.webViewClient, b.openOtherPageWays, b.interceptUnknownUrl, uiController);
        for (int i = b.middlewareClients.size() - 1; i >= 0; i--) {
            b.middlewareClients.get(i).setNext(client);
            client = b.middlewareClients.get(i);
        }
        WebChromeClient chrome = new IndicatorChromeClient(indicator, b.webChromeClient);
        for (int i = b.middlewareChromes.size() - 1; i >= 0; i--) {
            b.middlewareChromes.get(i).setNext(chrome);
            chrome = b.middlewareChromes.get(i);
        }
        if (settings instanceof WebListenerManager) {
            WebListenerManager manager = (WebListenerManager) settings;
            manager.setWebViewClient(webView, client);
            manager.setWebChromeClient(webView, chrome);
            manager.setDownloader(webView, DefaultDownloadImpl.create(activity, webView, null, null, permissionInterceptor));
        } else {
            webView.setWebViewClient(client);
            webView.setWebChromeClient(chrome);
        }
        for (Map.Entry<String, Object> entry : b.javaObjects.entrySet()) {
            if (b.securityType != SecurityType.STRICT_CHECK || hasJsInterfaceMethod(entry.getValue())) {
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }
    }

    private static boolean hasJsInterfaceMethod(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }

    public static AgentWebBuilder with(Activity activity) {
        return new AgentWebBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        // Only the page history is checked in this stub, unlike AgentWeb's back(), which first
        // leaves a full-screen video before it goes back in the history.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb clearWebCache() {
        webView.clearCache(true);
        AgentWebConfig.clearDiskCache(activity);
        return this;
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }

        public FrameLayout getWebParentLayout() {
            return webParent;
        }
    }

    public class JsAccessEntrace {
        /** Calls a page function with string arguments; a bare call text like "f(6)" runs as it is. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method);
            if (params == null || params.length == 0) {
                if (!method.contains("(")) {
                    js.append("()");
                }
            } else {
                js.append('(');
                for (int i = 0; i < params.length; i++) {
                    String p = params[i] == null ? "" : params[i];
                    js.append(i == 0 ? "" : ",").append('\'')
                            .append(p.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"))
                            .append('\'');
                }
                js.append(')');
            }
            final String script = js.toString();
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                webView.post(call);
            }
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            // Only this web view is resumed in this stub, unlike AgentWeb's lifecycle, which also
            // resumes the web view timers.
            webView.onResume();
        }

        public void onPause() {
            // Only this web view is paused in this stub, unlike AgentWeb's lifecycle, which also
            // pauses the web view timers, and those timers are shared by every web view in the
            // process.
            webView.onPause();
        }

        public void onDestroy() {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        public void reload() {
            webView.reload();
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /**
         * In this stub, ready() has an empty body because the AgentWeb constructor, called from
         * createAgentWeb, already builds and sets up the web view. In AgentWeb itself, ready() is
         * the step that applies the settings, clients and JavaScript objects, and go() runs it if
         * it has not run yet.
         */
        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null && url.length() > 0) {
                agentWeb.getUrlLoader().loadUrl(url);
            }
            return agentWeb;
        }
    }

    /** Moves the page's progress on the indicator, then hands on to the app's chrome client. */
    private static class IndicatorChromeClient extends MiddlewareWebChromeBase {
        private final ProgressBar indicator;

        IndicatorChromeClient(ProgressBar indicator, WebChromeClient appChrome) {
            this.indicator = indicator;
            setNext(appChrome);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (indicator != null) {
                indicator.setProgress(newProgress);
                indicator.setVisibility(newProgress >= 100 ? android.view.View.GONE : android.view.View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public static class AgentWebBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = -1;
        private int indicatorHeightDp;
        private IAgentWebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private final Map<String, Object> javaObjects = new LinkedHashMap<>();
        private PermissionInterceptor permissionInterceptor;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;
        private AgentWebUIControllerImplBase uiController;
        private int errorLayoutRes = -1;
        private int errorClickViewId = -1;
        private final List<MiddlewareWebChromeBase> middlewareChromes = new ArrayList<>();
        private final List<MiddlewareWebClientBase> middlewareClients = new ArrayList<>();
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.DERECT;
        private boolean interceptUnknownUrl;
        private WebView webView;

        AgentWebBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentWebBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return setAgentWebParent(parent, -1, layoutParams);
        }

        public AgentWebBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentWebBuilder useDefaultIndicator() {
            return useDefaultIndicator(-1, 2);
        }

        /** color -1 keeps the theme's colour; height in dp. */
        public AgentWebBuilder useDefaultIndicator(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        public AgentWebBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentWebBuilder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentWebBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public AgentWebBuilder addJavascriptInterface(String name, Object object) {
            javaObjects.put(name, object);
            return this;
        }

        public AgentWebBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            this.permissionInterceptor = permissionInterceptor;
            return this;
        }

        public AgentWebBuilder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public AgentWebBuilder setAgentWebUIController(AgentWebUIControllerImplBase uiController) {
            this.uiController = uiController;
            return this;
        }

        /** The page shown when the main page fails; a tap on clickViewId (or anywhere, for -1) reloads. */
        public AgentWebBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayoutRes = layoutRes;
            errorClickViewId = clickViewId;
            return this;
        }

        public AgentWebBuilder useMiddlewareWebChrome(MiddlewareWebChromeBase middleware) {
            middlewareChromes.add(middleware);
            return this;
        }

        public AgentWebBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            middlewareClients.add(middleware);
            return this;
        }

        public AgentWebBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        /** Links that neither the page nor another app can open are dropped. */
        public AgentWebBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public AgentWebBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
