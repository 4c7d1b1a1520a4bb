/*
 * AgentWeb settings that apply the library defaults first, then add database storage, a fixed 100%
 * text zoom and a wide viewport that fits the page to the screen width.
 */
package com.gartatec.hngh.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;

/**
 * AgentWeb 网页设置：在默认设置上开启数据库存储，页面按屏幕宽度显示，字体不随系统缩放
 */
public class CustomSettings extends AbsAgentWebSettings {

    private AgentWeb mAgentWeb;

    @Override
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
        this.mAgentWeb = agentWeb;
    }

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        // super.toSetting runs first so the changes below override the library defaults.
        super.toSetting(webView);
        WebSettings webSettings = getWebSettings();
        webSettings.setDatabaseEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        return this;
    }
}
