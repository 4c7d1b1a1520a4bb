/*
 * Carries a single int through an event bus so subscribers can branch on its value.
 */
package com.gartatec.hngh.model;

/**
 * EventBus 消息：以整数区分的事件，如栏目订阅变化后刷新
 */
public class EventType {

    private int eventType;

    public EventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
