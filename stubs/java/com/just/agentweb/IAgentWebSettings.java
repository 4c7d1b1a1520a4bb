/* Stand-in for AgentWeb's IAgentWebSettings (library not served by the registries): the members this app calls, written from its callers. */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface IAgentWebSettings {
    IAgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}
