/*
 * Holds the getversion answer: a code, a message and an info block with the newest version's
 * number and its change text. The version number is a string, so comparing it with the installed
 * version needs parsing by the caller. toString includes info through info's own toString.
 */
package com.meldavio.fastlocation.entity;

public class Versionentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "Versionentity{code=" + code + ", msg='" + msg + "', info=" + info + "}";
    }

    public static class InfoBean {
        private String versionNumber;
        private String updateContent;

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        @Override
        public String toString() {
            return "InfoBean{versionNumber='" + versionNumber + "', updateContent='" + updateContent + "'}";
        }
    }
}
