/*
 * Holds one comment and its nested replies, and builds these records from server JSON.
 * getCommentListAsJson maps each array entry through getCommentObjAsJson, which also turns the
 * entry's "reply_contents" array into child CommentModel objects stored in commentModelArrayList.
 * getCommentReply applies the same reply mapping to a standalone array. getHtCommentListAsJson and
 * getHtCommentAsJson read a different key set, where a comment and the one it answers fill the pl*
 * and twoPl* fields. Like counts are stored as strings built from integers, and the liked flag is
 * true only when the server sends exactly 1.
 */
package com.gartatec.hngh.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentModel implements Serializable{

    /**
     * 评论ID
     */
    private String id = "";

    /**
     * Filled from the "userId" key for both top-level comments and replies.
     */
    private String userId = "";//评论人id
    /**
     * 评论人头像
     */
    private String plHeadImg = "";
    /**
     * 评论人昵称
     */
    private String plName = "";
    /**
     * 评论内容
     */
    private String plContent = "";
    /**
     * 评论日期
     */
    private String plTime = "";
    /**
     * 第二个评论人名称
     */
    private String twoPlName = "";

    /**
     * 第二个评论内容
     */
    private String twoPlContent = "";

    /**
     * 点赞数
     */
    private String dzCount = "";

    /**
     * 图片集合
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Read from the server's "reply_total" field, not counted from commentModelArrayList, so it is
     * kept apart from the number of replies embedded in the response.
     */
    private int reply_total = 0; //回复数量

    /**
     * Child replies filled by getCommentObjAsJson; each child is itself a CommentModel whose own
     * list stays empty.
     */
    private ArrayList<CommentModel> commentModelArrayList = new ArrayList<>();
    public CommentModel() {
    }
    /**
     * Argument order differs from the other constructor: here time comes before content, there
     * content comes before time, so callers must match the overload they use.
     */
    public CommentModel(String plHeadImg, String plName,
                        String plTime, String plContent,
                        String twoPlName, String twoPlContent,
                        String dzCount) {
        this.plHeadImg = plHeadImg;
        this.plName = plName;
        this.plTime = plTime;
        this.plContent = plContent;
        this.twoPlName = twoPlName;
        this.twoPlContent = twoPlContent;
        this.dzCount = dzCount;
    }
    /**
     * The passed list is assigned by reference, so later changes to the caller's list show up in
     * this model.
     */
    public CommentModel(String plHeadImg, String plName,
                        String plContent, String plTime, String dzCount, List<String> imgs) {
        this.plHeadImg = plHeadImg;
        this.plName = plName;
        this.plContent = plContent;
        this.plTime = plTime;
        this.dzCount = dzCount;
        this.imgs = imgs;
    }


    public int getReply_total() {
        return reply_total;
    }

    public void setReply_total(int reply_total) {
        this.reply_total = reply_total;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ArrayList<CommentModel> getCommentModelArrayList() {
        return commentModelArrayList;
    }

    public void setCommentModelArrayList(ArrayList<CommentModel> commentModelArrayList) {
        this.commentModelArrayList = commentModelArrayList;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getPlHeadImg() {
        return plHeadImg;
    }

    public void setPlHeadImg(String plHeadImg) {
        this.plHeadImg = plHeadImg;
    }

    public String getPlName() {
        return plName;
    }

    public void setPlName(String plName) {
        this.plName = plName;
    }

    public String getPlContent() {
        return plContent;
    }

    public void setPlContent(String plContent) {
        this.plContent = plContent;
    }

    public String getPlTime() {
        return plTime;
    }

    public void setPlTime(String plTime) {
        this.plTime = plTime;
    }

    public String getTwoPlName() {
        return twoPlName;
    }

    public void setTwoPlName(String twoPlName) {
        this.twoPlName = twoPlName;
    }

    public String getTwoPlContent() {
        return twoPlContent;
    }

    public void setTwoPlContent(String twoPlContent) {
        this.twoPlContent = twoPlContent;
    }

    public String getDzCount() {
        return dzCount;
    }

    public void setDzCount(String dzCount) {
        this.dzCount = dzCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Set from the server's like flag; true only when that flag equals 1, and a missing key reads
     * as 0 and gives false.
     */
    private boolean isZan = false;
    public boolean getIsZan(){return isZan;}
    public void setIsZan(boolean isZan){this.isZan=isZan;}
    /**
     * 解析问政评论
     *
     * @param jsonArray
     * @return
     */
    public static List<CommentModel> getCommentListAsJson(JSONArray jsonArray) {
        // Returns null, not an empty list, for null or empty input, so callers must null-check the
        // result.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<CommentModel> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // An entry that is not a JSON object makes optJSONObject return null, and
            // getCommentObjAsJson then returns null, so the list can hold null elements.
            CommentModel item = getCommentObjAsJson(jsonArray.optJSONObject(i));
            list.add(item);
        }
        return list;
    }

    /**
     * 解析问政评论
     *
     * @param jsonObject
     * @return
     */
    public static CommentModel getCommentObjAsJson(JSONObject jsonObject){
        if (jsonObject == null) {
            return null;
        }
        CommentModel model = new CommentModel();
        model.setId(jsonObject.optString("id"));
        model.setUserId(jsonObject.optString("userId"));
        model.setPlName(jsonObject.optString("nickname"));
        model.setPlHeadImg(jsonObject.optString("avatar"));
        model.setPlContent(jsonObject.optString("content"));
        // optInt gives 0 for a missing or non-numeric value, so a server value of 12 becomes "12"
        // and an absent one becomes "0".
        model.setDzCount(jsonObject.optInt("thumbs_up_total")+"");
        model.setPlTime(jsonObject.optString("create_time"));
        model.setReply_total(jsonObject.optInt("reply_total"));
        model.setIsZan(jsonObject.optInt("is_give_thumbs_up")==1);
        // optJSONArray returns null when the key is missing, and the loop condition checks that
        // first, leaving an empty reply list.
        JSONArray replyArray=jsonObject.optJSONArray("reply_contents");
        ArrayList<CommentModel> commentModelArrayList=new ArrayList<>();
        for(int i=0;replyArray!=null&&i<replyArray.length();i++){
            JSONObject object=replyArray.optJSONObject(i);
            CommentModel commentModel=new CommentModel();
            commentModel.setId(object.optString("id"));
            commentModel.setUserId(object.optString("userId"));
            commentModel.setPlName(object.optString("nickname"));
            commentModel.setPlHeadImg(object.optString("avatar"));
            // Replies carry their text under "reply_content", while top-level comments use
            // "content".
            commentModel.setPlContent(object.optString("reply_content"));
            commentModel.setDzCount(object.optInt("thumbs_up_total")+"");
            commentModel.setPlTime(object.optString("create_time"));
            commentModel.setIsZan(object.optInt("is_give_thumbs_up")==1);
            commentModelArrayList.add(commentModel);
        }
        // Set even when no replies were parsed, so the model always ends up with a fresh list.
        model.setCommentModelArrayList(commentModelArrayList);
        return model;
    }

    /**
     * Uses the same per-reply key mapping as the loop in getCommentObjAsJson; a key change on the
     * server must be made in both places. The array must be non-null.
     */
    public static ArrayList<CommentModel> getCommentReply(JSONArray replyContent){
        ArrayList<CommentModel> commentModelArrayList=new ArrayList<>();
        for(int i=0;i<replyContent.length();i++){
            JSONObject object=replyContent.optJSONObject(i);
            CommentModel commentModel=new CommentModel();
            commentModel.setId(object.optString("id"));
            commentModel.setUserId(object.optString("userId"));
            commentModel.setPlName(object.optString("nickname"));
            commentModel.setPlHeadImg(object.optString("avatar"));
            commentModel.setPlContent(object.optString("reply_content"));
            commentModel.setDzCount(object.optInt("thumbs_up_total")+"");
            commentModel.setPlTime(object.optString("create_time"));
            commentModel.setIsZan(object.optInt("is_give_thumbs_up")==1);
            commentModelArrayList.add(commentModel);
        }
        return commentModelArrayList;
    }

    /**
     * The key set differs from getCommentObjAsJson: member_* keys fill the commenter fields,
     * "bereply_content" goes to plContent, "comment_content" goes to twoPlContent, and
     * "bereply_name" goes to twoPlName. No reply list is built, and reply_total stays 0.
     */
    public static CommentModel getHtCommentAsJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        CommentModel comment = new CommentModel();
        comment.setDzCount(jsonObject.optInt("upote_nums") + "");//点赞数量
        comment.setId(jsonObject.optString("comment_code"));
        comment.setPlContent(jsonObject.optString("bereply_content"));
        comment.setPlHeadImg(jsonObject.optString("member_head"));
        comment.setPlName(jsonObject.optString("member_name"));
        comment.setPlTime(jsonObject.optString("comment_time_str"));
        comment.setTwoPlContent(jsonObject.optString("comment_content"));
        comment.setTwoPlName(jsonObject.optString("bereply_name"));
        comment.setIsZan(jsonObject.optInt("upote_status") == 1);//点赞状态
        return comment;
    }

    /**
     * 解析悔廷评论
     *
     * @param jsonArray
     * @return
     */
    public static List<CommentModel> getHtCommentListAsJson(JSONArray jsonArray) {
        // Like getCommentListAsJson, this returns null for null or empty input and may hold null
        // elements for entries that are not objects.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<CommentModel> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            CommentModel item = getHtCommentAsJson(jsonArray.optJSONObject(i));
            list.add(item);
        }
        return list;
    }


}
