// Stand-in for the LeanCloud SDK's AVException (not served here): an error with the server's code, whose
// message is the server's JSON body {"code":N,"error":"..."}.
package com.avos.avoscloud;

import com.alibaba.fastjson.JSONObject;

public class AVException extends Exception {

    public static final int OTHER_CAUSE = -1;
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int DUPLICATE_VALUE = 137;
    public static final int USERNAME_TAKEN = 202;
    public static final int USER_WITH_EMAIL_NOT_FOUND = 205;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;
    public static final int USER_DOESNOT_EXIST = 211;

    private final int code;

    public AVException(int code, String error) {
        super(body(code, error));
        this.code = code;
    }

    private static String body(int code, String error) {
        JSONObject j = new JSONObject(true);
        j.put("code", code);
        j.put("error", error);
        return j.toJSONString();
    }

    public int getCode() {
        return code;
    }
}
