/*
 * Parses JSON arrays of question records into models that can serve as list items of a multi-type
 * adapter. Both public list methods share one parser, so personal records and common questions
 * have the same fields and the same null rule. Every field defaults to "" and there are no
 * setters.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 法律咨询/反映问题记录，以及常见问题：问题内容、分类、提问时间、回复内容与回复时间
 */
public class QuestionModel implements MultiItemEntity, Serializable {

    private String id = "";
    private String category = "";
    private String content = "";
    private String createTime = "";
    private String replyContent = "";
    private String replyTime = "";

    /**
     * Always 0, so every question uses the same view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * 我的咨询/反映记录；array 为 null 时返回 null
     */
    public static ArrayList<QuestionModel> getQuestionList(JSONArray array) {
        // Returning null lets callers tell a missing array from an empty one, which gives an empty
        // list. Callers must check for null before iterating.
        if (array == null) {
            return null;
        }
        ArrayList<QuestionModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            // Elements that are not objects are skipped, so the list can be shorter than the
            // array.
            if (obj != null) {
                list.add(getQuestion(obj));
            }
        }
        return list;
    }

    /**
     * 常见问题；array 为 null 时返回 null
     */
    public static List<QuestionModel> getCommenQuestioinList(JSONArray array) {
        // Same parsing and null rule as getQuestionList; the ArrayList is returned through the
        // List type.
        return getQuestionList(array);
    }

    private static QuestionModel getQuestion(JSONObject obj) {
        QuestionModel model = new QuestionModel();
        model.id = optString(obj, "id");
        model.category = optString(obj, "category");
        model.content = optString(obj, "content");
        model.createTime = optString(obj, "createTime");
        model.replyContent = optString(obj, "replyContent");
        model.replyTime = optString(obj, "replyTime");
        return model;
    }

    /**
     * A missing key and JSON null both map to "".
     */
    private static String optString(JSONObject obj, String key) {
        return obj.isNull(key) ? "" : obj.optString(key);
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }
}
