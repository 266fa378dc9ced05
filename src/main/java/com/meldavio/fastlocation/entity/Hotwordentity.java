/*
 * Holds the hot-word answer: a code and a list of entries, each holding one word. The list sits in
 * info, not data as in most answers here, and is null when the answer lacks it.
 */
package com.meldavio.fastlocation.entity;

import java.util.List;

/**
 * The server's suggested names for a new friend.
 */
public class Hotwordentity {
    private int code;
    private String msg;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String word;

        public String getWord() {
            return word;
        }
    }
}
