/*
 * Turns a JSON array of messages into models, each owning a nested Operation that holds the
 * comment data. The Operation is created with its message, so getOperation never returns null; it
 * is filled only when the item carries an "operation" object. Parsed fields have no setters,
 * except is_open and reply_evaluation. Those two and the local isShow flag can change, so the
 * screen can mark a message read, record an evaluation or expand its text without parsing again.
 */
package com.gartatec.hngh.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息：标题、描述、时间、是否已读（is_open 1 已读）；评论类消息带 operation（评论人、评论内容、被评论内容、
 * 点赞、对回复的评价 reply_evaluation："" 未评价，"0" 满意，"1" 一般，"2" 不满意）
 */
public class MessageModel implements Serializable {

    private String id = "";
    private String title = "";
    private String description = "";
    private String create_time = "";
    private int is_open = 0;
    /**
     * A message without an operation object keeps this instance with "", 0 and false in every
     * field.
     */
    private Operation operation = new Operation();

    /**
     * A null array gives an empty list, and non-object elements are skipped.
     */
    public static List<MessageModel> getMessageList(JSONArray array) {
        List<MessageModel> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            MessageModel model = new MessageModel();
            model.id = optString(obj, "id");
            model.title = optString(obj, "title");
            model.description = optString(obj, "description");
            model.create_time = optString(obj, "create_time");
            // A missing or non-numeric is_open reads as 0, that is unread.
            model.is_open = obj.optInt("is_open");
            JSONObject op = obj.optJSONObject("operation");
            // A non-object value under "operation", such as a string, leaves the default Operation
            // untouched.
            if (op != null) {
                // Writes the nested object's private fields directly, which Java allows from the
                // enclosing class.
                Operation operation = model.operation;
                operation.id = optString(op, "id");
                operation.avatar = optString(op, "avatar");
                operation.comment_user = optString(op, "comment_user");
                operation.myContent = optString(op, "myContent");
                operation.gotContent = optString(op, "gotContent");
                operation.commentTime = optString(op, "commentTime");
                operation.thumbUp = op.optInt("thumbUp");
                operation.isLike = op.optBoolean("isLike");
                operation.reply_evaluation = optString(op, "reply_evaluation");
            }
            list.add(model);
        }
        return list;
    }

    /**
     * A missing key and JSON null both give "". Other values become their text, so 12 gives "12".
     */
    private static String optString(JSONObject obj, String key) {
        return obj.isNull(key) ? "" : obj.optString(key);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_open() {
        return is_open;
    }

    /**
     * Lets a message be marked read in memory, e.g. setIs_open(1), without reloading the list.
     */
    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public Operation getOperation() {
        return operation;
    }

    public static class Operation implements Serializable {
        private String id = "";
        private String avatar = "";
        private String comment_user = "";
        private String myContent = "";//我的评论
        private String gotContent = "";//收到的回复
        private String commentTime = "";
        private int thumbUp = 0;
        private boolean isLike = false;
        private String reply_evaluation = "";
        /**
         * Never read from JSON, so every parsed message starts collapsed.
         */
        private boolean isShow = false;//内容是否已展开（本地）

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getComment_user() {
            return comment_user;
        }

        public String getMyContent() {
            return myContent;
        }

        public String getGotContent() {
            return gotContent;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public int getThumbUp() {
            return thumbUp;
        }

        public boolean isLike() {
            return isLike;
        }

        public String getReply_evaluation() {
            return reply_evaluation;
        }

        /**
         * Takes the same text codes as the server field, e.g. "0", and overwrites whatever was
         * parsed.
         */
        public void setReply_evaluation(String reply_evaluation) {
            this.reply_evaluation = reply_evaluation;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }
    }
}
