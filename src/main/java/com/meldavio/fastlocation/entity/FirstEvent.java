/*
 * Wraps one message string in an event object; with no setter, the message is fixed once built.
 */
package com.meldavio.fastlocation.entity;

/**
 * 自定义事件类 将要发送的消息封装起来，便于接收后的使用
 */
public class FirstEvent {
    private String mMsg;

    public FirstEvent(String msg) {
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
