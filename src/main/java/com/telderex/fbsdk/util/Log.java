/*
 * Sends messages to android.util.Log under one fixed tag, turning each message into text first
 * through a shared Gson instance.
 */
package com.telderex.fbsdk.util;

import com.google.gson.Gson;

public class Log {
    private static final String TAG = "FBSDK";
    private static final Gson GSON = new Gson();

    public static void e(Object msg) {
        android.util.Log.e(TAG, object2String(msg));
    }

    public static void e(Object msg, Throwable throwable) {
        android.util.Log.e(TAG, object2String(msg), throwable);
    }

    public static void d(Object msg) {
        android.util.Log.d(TAG, object2String(msg));
    }

    public static void i(Object msg) {
        android.util.Log.i(TAG, object2String(msg));
    }

    private static String object2String(Object msg) {
        // Strings are logged unchanged. Any other object, null included, goes through GSON.toJson.
        return msg instanceof String ? (String) msg : GSON.toJson(msg);
    }
}
