/*
 * Carries a single message string fixed at construction, read through getMsg and printed by
 * toString.
 */
package com.meldavio.fastlocation.entity;

/**
 * 自定义事件类 将要发送的消息封装起来，便于接收后的使用
 */
public class FirstsEvent {
    private String mMsg;

    public FirstsEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        return "FirstEvent{" +
                "mMsg='" + mMsg + '\'' +
                '}';
    }
}
