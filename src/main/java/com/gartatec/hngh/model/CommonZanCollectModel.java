/*
 * Holds the like, collect and share flags and the comment, like and collection counts for one
 * item, all as raw strings. getZCModel fills every field from a JSON object, and callers then read
 * the flags and counts as text.
 */
package com.gartatec.hngh.model;

import org.json.JSONObject;

public class CommonZanCollectModel {

    /**
     * This field and the others below start as null, not empty, until a setter or getZCModel fills
     * them.
     */
    private String isLike;// 是否点赞

    private String isCollection;// 是否收藏

    private String isShare;// 是否分享

    private String comments;// 评论数量

    private String praises;// 点赞数量

    private String collections;// 收藏数量

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPraises() {
        return praises;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public String getCollections() {
        return collections;
    }

    public void setCollections(String collections) {
        this.collections = collections;
    }

    /*流程实例点赞返回对象*/
    public static CommonZanCollectModel getZCModel(JSONObject data){
        // Null input returns null instead of an empty model.
        if (data == null) {
            return null;
        }
        CommonZanCollectModel obj = new CommonZanCollectModel();
        // optString returns "" for a missing key and gives numbers as text, so a count of 5
        // becomes "5". The flags also stay strings, so callers compare their text values.
        obj.setCollections(data.optString("collections"));
        obj.setComments(data.optString("comments"));
        obj.setPraises(data.optString("praises"));
        obj.setIsCollection(data.optString("is_collection"));
        obj.setIsLike(data.optString("is_like"));
        obj.setIsShare(data.optString("is_share"));
        return obj;
    }
}
