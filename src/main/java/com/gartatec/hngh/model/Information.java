/*
 * Models one news, banner or book item and builds lists of them from two JSON shapes.
 * getItemListAsJson and its wrappers read camelCase keys through getInformation and stamp the
 * caller's showType on each item. getBookList reads capitalised book-room keys and forces the book
 * template. getItemType returns tmplNo, so the template number fixed during parsing decides which
 * view type a multi-item list adapter uses for the row.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯（文章、轮播、书籍条目）。列表模板 tmplNo 即条目类型：0/1/2 单图，3 三图，4 文字/视频，5 书籍封面。
 * 资讯接口的字段名与本类属性同名；书屋接口（荐书、杂志）用 Id、Title、CoverImg、ReaderURL。
 */
public class Information implements MultiItemEntity, Serializable {

    /**
     * The template number given to every book-room entry. Because getItemType returns it, book
     * rows share one view type whatever the server sends.
     */
    private static final int TMPL_BOOK = 5;

    private String id = "";
    private String title = "";
    private String detailUrl = "";
    private String coverUrl = "";
    private List<String> covers = new ArrayList<>();
    private String publicationDate = "";
    private String source = "";
    private int readCount = 0;
    private int commNum = 0;
    private int upvoteNum = 0;
    /**
     * Doubles as the adapter view type. 0 is both the field default and what optInt gives when
     * tmplNo is missing.
     */
    private int tmplNo = 0;
    private int showType = 0;
    private int mediaType = 0;
    /**
     * 0 外链，1 文章详情，2 栏目列表，3 征文，4 栏目列表（不带封面）
     */
    private int jump_type = 0;
    private String auth = "";//是否需要登录
    private String play = "";
    private String targetId = "";

    @Override
    public int getItemType() {
        // The view type is the template number itself, with no mapping in between.
        return tmplNo;
    }

    /**
     * 资讯列表；array 为 null 时返回 null（表示没有数据字段）
     */
    public static List<Information> getItemListAsJson(JSONArray array, int showType) {
        if (array == null) {
            return null;
        }
        // Non-object entries are skipped, so positions in the result need not match positions in
        // the array.
        List<Information> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                Information info = getInformation(obj);
                // showType comes from the caller, not from the JSON, so every item from one call
                // gets the same value.
                info.setShowType(showType);
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 心理驿站、法律讲堂的文章列表；array 为 null 时为空列表
     */
    public static List<Information> getXlyzList(JSONArray array, int showType) {
        List<Information> list = getItemListAsJson(array, showType);
        // Turns the null that getItemListAsJson returns for a missing array into an empty list, so
        // callers of this method and of the wrappers below never get null.
        return list == null ? new ArrayList<Information>() : list;
    }

    /**
     * 荐书列表
     */
    public static List<Information> getInformationListAsJson(JSONArray array) {
        // This method and the two banner parsers below are identical: each passes showType 0 to
        // getXlyzList, so they differ only in name.
        return getXlyzList(array, 0);
    }

    /**
     * 首页式轮播（法律讲堂）
     */
    public static List<Information> getHomeBannerListAsJson(JSONArray array) {
        return getXlyzList(array, 0);
    }

    /**
     * 心理驿站轮播，按 jump_type 跳转
     */
    public static List<Information> getBannerListAsJson(JSONArray array) {
        return getXlyzList(array, 0);
    }

    /**
     * 书屋"荐书"列表（封面模板）
     */
    public static ArrayList<Information> getJsBookList(JSONArray array) {
        // Same as getZzBookList. Both delegate to getBookList unchanged.
        return getBookList(array);
    }

    /**
     * 书屋"杂志"列表（封面模板）
     */
    public static ArrayList<Information> getZzBookList(JSONArray array) {
        return getBookList(array);
    }

    private static ArrayList<Information> getBookList(JSONArray array) {
        ArrayList<Information> list = new ArrayList<>();
        // A null array ends the loop at once and yields an empty list. Non-object entries are
        // skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            Information info = new Information();
            // Only four fields come from a book entry. Counts, date, source and covers keep their
            // defaults.
            info.setId(obj.optString("Id"));
            info.setTitle(obj.optString("Title"));
            info.setCoverUrl(obj.optString("CoverImg"));
            info.setDetailUrl(obj.optString("ReaderURL"));
            // Set after the parsed fields and never read from JSON, so every book entry reports
            // TMPL_BOOK as its item type.
            info.setTmplNo(TMPL_BOOK);
            list.add(info);
        }
        return list;
    }

    /**
     * Reads the camelCase news keys. Missing string keys become empty strings and missing numbers
     * become 0, so a sparse object still produces an item rather than failing.
     */
    private static Information getInformation(JSONObject obj) {
        Information info = new Information();
        info.setId(obj.optString("id"));
        info.setTitle(obj.optString("title"));
        info.setDetailUrl(obj.optString("detailUrl"));
        info.setCoverUrl(obj.optString("coverUrl"));
        List<String> covers = new ArrayList<>();
        JSONArray coverArray = obj.optJSONArray("covers");
        // Each element is taken with optString, so a non-string element is stored as its text
        // form. A missing covers array leaves an empty list.
        for (int i = 0; coverArray != null && i < coverArray.length(); i++) {
            covers.add(coverArray.optString(i));
        }
        info.setCovers(covers);
        info.setPublicationDate(obj.optString("publicationDate"));
        info.setSource(obj.optString("source"));
        info.setReadCount(obj.optInt("readCount"));
        info.setCommNum(obj.optInt("commNum"));
        info.setUpvoteNum(obj.optInt("upvoteNum"));
        // showType, mediaType, auth, play and targetId are not read here. They keep their defaults
        // unless set afterwards.
        info.setTmplNo(obj.optInt("tmplNo"));
        info.setJump_type(obj.optInt("jump_type"));
        return info;
    }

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

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<String> getCovers() {
        return covers;
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCommNum() {
        return commNum;
    }

    public void setCommNum(int commNum) {
        this.commNum = commNum;
    }

    public void setUpvoteNum(int upvoteNum) {
        this.upvoteNum = upvoteNum;
    }

    public int getTmplNo() {
        return tmplNo;
    }

    public void setTmplNo(int tmplNo) {
        this.tmplNo = tmplNo;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getJump_type() {
        return jump_type;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
