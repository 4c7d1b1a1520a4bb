/*
 * Immutable event payload with a message name and optional content. The one-argument constructor
 * leaves content null, so callers should check getContent before using it.
 */
package com.gartatec.hngh.model;

/**
 * EventBus 消息：msg 为消息名，content 为附带内容（可为空）
 */
public class EventUtil {

    private String msg;
    private String content;

    public EventUtil(String msg) {
        this.msg = msg;
    }

    public EventUtil(String msg, String content) {
        this.msg = msg;
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public String getContent() {
        return content;
    }
}
