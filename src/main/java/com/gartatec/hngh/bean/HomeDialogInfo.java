/*
 * Read-only holder for one home pop-up advert. There are no setters, so the fields are filled only
 * by reflection-based parsing, and any key missing from the data leaves its field null or 0.
 */
package com.gartatec.hngh.bean;

/**
 * 首页弹窗广告（Gson 按字段名解析）：displayFrequency 为展示频率，关闭时回传给后台
 */
public class HomeDialogInfo {

    private String id;
    private String title;
    private String cover;
    private String jumpUrl;
    private int displayFrequency;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getDisplayFrequency() {
        return displayFrequency;
    }
}
