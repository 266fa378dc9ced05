/*
 * Holds the getMessage answer: a code, a message and the request list. Each entry has an id, a
 * time, text and a state. The id is what agreeApply and deleteMessage take as messageid.
 */
package com.meldavio.fastlocation.entity;

import java.util.List;

/**
 * Friend requests; state "3" is open, "1" agreed, "2" refused.
 */
public class MessageBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String messageid;
        private String time;
        private String content;
        /**
         * The state is a string, so compare it with equals against "3", "1" or "2", not as a
         * number.
         */
        private String state;

        public String getMessageid() {
            return messageid;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public String getState() {
            return state;
        }
    }
}
