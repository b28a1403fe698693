/*
 * Stand-in for the Weibo SDK (sign-in and share service, not rebuilt): keeps the app's AuthInfo
 * and tells whether Weibo (package com.sina.weibo) is on the device.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

import standin.Packages;

public class WbSdk {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static boolean isWbInstall(Context context) {
        return Packages.installed(context, WEIBO_PACKAGE);
    }
}
