/*
 * Holds one block of the latest government-affairs news as parsed from JSON by Gson: a section
 * name, its category id and the articles in it. Each article is a nested CmsArticlesBean whose
 * fields are bound to JSON keys through @SerializedName, so a Java field can be renamed freely but
 * changing an annotation string stops that key from being read. Both classes implement
 * Serializable, so every nested field type must stay serializable for an instance to be written
 * out whole.
 */
package com.gartatec.hngh.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 最新政务信息
 */
public class AppNewCmsInfo implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("categoryId")
    private String categoryId;
    /**
     * Stays null when the JSON has no cmsArticles key, since Gson leaves absent fields at their
     * default, so callers should check before iterating.
     */
    @SerializedName("cmsArticles")
    private List<CmsArticlesBean> cmsArticles;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public List<CmsArticlesBean> getCmsArticles() {
        return cmsArticles;
    }

    public void setCmsArticles(List<CmsArticlesBean> cmsArticles) {
        this.cmsArticles = cmsArticles;
    }

    /**
     * One article entry inside the block; it has no behaviour of its own, only fields filled by
     * Gson and plain accessors.
     */
    public static class CmsArticlesBean implements Serializable {

        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        /**
         * Declared as Object, so Gson stores whatever JSON type arrives (a String, a Double for
         * numbers, a map for objects, or null), and readers must check the runtime type before
         * casting.
         */
        @SerializedName("author")
        private Object author;
        @SerializedName("coverPath")
        private String coverPath;
        @SerializedName("jumpUrl")
        private String jumpUrl;
        /**
         * List of cover image paths, separate from the single coverPath, and null when the key is
         * absent.
         */
        @SerializedName("covers")
        private List<String> covers;
        /**
         * A primitive int, so a missing infoType reads as 0 and cannot be told apart from an
         * explicit 0, unlike templateType below, which is null when absent.
         */
        @SerializedName("infoType")
        private int infoType;
        @SerializedName("templateType")
        private Integer templateType;
        /**
         * Kept as Object like author, so its runtime type depends on what the server sends.
         */
        @SerializedName("createTime")
        private Object createTime;
        @SerializedName("attachment")
        private Object attachment;
        @SerializedName("isShare")
        private Object isShare;
        /**
         * Boxed Integer, so a missing browseNum is null and unboxing it into an int would throw,
         * while thumbsUpNum below falls back to 0.
         */
        @SerializedName("browseNum")
        private Integer browseNum;
        @SerializedName("thumbsUpNum")
        private int thumbsUpNum;
        /**
         * Stored exactly as the text the server sends; no date parsing happens here.
         */
        @SerializedName("publishedTime")
        private String publishedTime;
        /**
         * Typed as Object here, while the enclosing block's categoryId is a String, so the two are
         * not directly comparable without conversion.
         */
        @SerializedName("categoryId")
        private Object categoryId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getAuthor() {
            return author;
        }

        public void setAuthor(Object author) {
            this.author = author;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public List<String> getCovers() {
            return covers;
        }

        public void setCovers(List<String> covers) {
            this.covers = covers;
        }

        public int getInfoType() {
            return infoType;
        }

        public void setInfoType(int infoType) {
            this.infoType = infoType;
        }

        public Integer getTemplateType() {
            return templateType;
        }

        public void setTemplateType(Integer templateType) {
            this.templateType = templateType;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getAttachment() {
            return attachment;
        }

        public void setAttachment(Object attachment) {
            this.attachment = attachment;
        }

        public Object getIsShare() {
            return isShare;
        }

        public void setIsShare(Object isShare) {
            this.isShare = isShare;
        }

        public Integer getBrowseNum() {
            return browseNum;
        }

        public void setBrowseNum(Integer browseNum) {
            this.browseNum = browseNum;
        }

        public int getThumbsUpNum() {
            return thumbsUpNum;
        }

        public void setThumbsUpNum(int thumbsUpNum) {
            this.thumbsUpNum = thumbsUpNum;
        }

        public String getPublishedTime() {
            return publishedTime;
        }

        public void setPublishedTime(String publishedTime) {
            this.publishedTime = publishedTime;
        }

        public Object getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(Object categoryId) {
            this.categoryId = categoryId;
        }
    }
}
