/*
 * Stand-in for the Weibo SDK (sign-in service, not rebuilt). authorize starts Weibo for a result;
 * Weibo's answer comes back only as that activity result, handed to authorizeCallBack: a result
 * other than RESULT_OK or without data is a cancel, an "error_code" extra a failure, and otherwise the "access_token" extra is the token.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_SSO = 32973;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always starts Weibo, even when it is missing; the Weibo SDK's authorize turns to web sign-in
     * then.
     */
    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        AuthInfo info = WbSdk.getAuthInfo();
        Intent intent = new Intent("com.sina.weibo.sdk.SSO").setPackage(WbSdk.WEIBO_PACKAGE)
                .putExtra("appKey", info.appKey).putExtra("redirectUri", info.redirectUrl)
                .putExtra("scope", info.scope);
        activity.startActivityForResult(intent, REQUEST_SSO);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.cancel();
        } else if (data.hasExtra("error_code")) {
            listener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_code")));
        } else {
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("access_token")));
        }
    }
}
