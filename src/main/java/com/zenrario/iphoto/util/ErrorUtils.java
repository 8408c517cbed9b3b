package com.zenrario.iphoto.util;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Error Utils， see {@code AVException} <p/>
 *
 */
public class ErrorUtils {

    /**
     * Reads the message as a JSON error body and returns its error text. Null, empty or
     * two-character messages such as "{}" come back unchanged, and so does text that isn't JSON.
     */
    public static String formatAVException(String message) {
        String errorMsg = message;

        Timber.e("==========errorMsg：" + errorMsg);
        if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 2) {
            Gson gson = new Gson();
            com.zenrario.iphoto.data.model.Error error;
            try {
                error = gson.fromJson(errorMsg, com.zenrario.iphoto.data.model.Error.class);
            } catch (JsonSyntaxException e) {
                return errorMsg;
            }
            Timber.e("==========errorCode：" + error.getCode());
            Timber.e("==========errorMeg：" + error.getError());

            errorMsg = error.getError();
        }

        return errorMsg;
    }


    /**
     * A null exception gives an empty string. Otherwise its message goes through the string
     * overload.
     */
    public static String formatAVException(AVException e) {
        String errorMsg = "";

        if (null == e) {
            return errorMsg;
        }

        errorMsg = e.getMessage();
        return formatAVException(errorMsg);

    }

}
