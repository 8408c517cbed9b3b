package com.zenrario.iphoto.data.model;

/**
 * The JSON error body {"code":N,"error":"..."} that an AVException carries as its message.
 */
public class Error {
    private int code;
    private String error;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
