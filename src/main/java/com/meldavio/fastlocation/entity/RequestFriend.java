/*
 * Holds only a code and a message, for calls whose answer carries no data. Callers decide success
 * by the code.
 */
package com.meldavio.fastlocation.entity;

/**
 * The server's plain answer to a friend or location change.
 */
public class RequestFriend {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "RequestFriend{code=" + code + ", msg='" + msg + "'}";
    }
}
