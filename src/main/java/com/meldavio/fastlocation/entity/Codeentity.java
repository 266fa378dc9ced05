/*
 * Holds a server answer made of a code, a message and one data string. Nothing in the class sets
 * its fields, so they are filled only from the parsed answer. toString leaves data out.
 */
package com.meldavio.fastlocation.entity;

/**
 * The server's answer with a code and a message; a login answers its token in data.
 */
public class Codeentity {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Codeentity{code=" + code + ", msg='" + msg + "'}";
    }
}
