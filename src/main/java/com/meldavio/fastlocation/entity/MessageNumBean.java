/*
 * Holds the getMessageNum answer, nested two levels deep. data holds the unread count num and
 * messageInfo, which carries the newest unread request's id and text. Either data or messageInfo
 * can be null when the answer lacks it, so a caller checks each before reading.
 */
package com.meldavio.fastlocation.entity;

/**
 * The unread request count with the newest unread request.
 */
public class MessageNumBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageNumBean{code=" + code + ", msg='" + msg + "'}";
    }

    public static class DataBean {
        /**
         * Reads 0 when the answer lacks it, the same as having no unread requests.
         */
        private int num;
        private MessageInfoBean messageInfo;

        public int getNum() {
            return num;
        }

        public MessageInfoBean getMessageInfo() {
            return messageInfo;
        }
    }

    public static class MessageInfoBean {
        private String messageid;
        private String content;

        public String getMessageid() {
            return messageid;
        }

        public String getContent() {
            return content;
        }
    }
}
