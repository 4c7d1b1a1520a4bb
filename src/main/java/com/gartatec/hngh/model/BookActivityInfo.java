/*
 * Parses one library activity entry from JSON into a bean that the quick-adapter library can show
 * as a list row. getActivityInfo reads every key with the throwing org.json getters inside one try
 * block, and getItemType reports a single row type.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BookActivityInfo implements MultiItemEntity {
    private String Id;
    private String CategoryId;
    private String Title;
    private String FileUrl;
    private String LinkUrl;
    private int BrowseCount;
    private String LastUpdateDateTime;
    private String detailUrl;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public int getBrowseCount() {
        return BrowseCount;
    }

    public void setBrowseCount(int browseCount) {
        BrowseCount = browseCount;
    }

    public String getLastUpdateDateTime() {
        return LastUpdateDateTime;
    }

    public void setLastUpdateDateTime(String lastUpdateDateTime) {
        LastUpdateDateTime = lastUpdateDateTime;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    /**
     * 图书馆活动信息解析
     *
     * @param jsonObject
     * @return
     */
    public static BookActivityInfo getActivityInfo(JSONObject jsonObject) {
        BookActivityInfo bookActivityInfo = new BookActivityInfo();
        // getInt and getString throw on a missing or unconvertible key, and the catch swallows
        // that exception, so the keys are read in this order and everything after the first
        // failure stays null or 0. Example: without FileUrl, BrowseCount, CategoryId and the
        // detail URL are set, while Id, LinkUrl, LastUpdateDateTime and Title stay null. A null
        // jsonObject throws a NullPointerException, which this catch does not handle.
        try {
            bookActivityInfo.setBrowseCount(jsonObject.getInt("BrowseCount"));
            bookActivityInfo.setCategoryId(jsonObject.getString("CategoryId"));
            bookActivityInfo.setDetailUrl(jsonObject.getString("Detail_Url"));
            bookActivityInfo.setFileUrl(jsonObject.getString("FileUrl"));
            bookActivityInfo.setId(jsonObject.getString("Id"));
            bookActivityInfo.setLinkUrl(jsonObject.getString("LinkUrl"));
            bookActivityInfo.setLastUpdateDateTime(jsonObject.getString("LastUpdateDateTime"));
            bookActivityInfo.setTitle(jsonObject.getString("Title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bookActivityInfo;
    }

    @Override
    public int getItemType() {
        // Always 0, so every item uses the same view type.
        return 0;
    }
}
