/*
 * Stand-in for the one-click number sign-in SDK (sign-in service, not rebuilt). The vendor's auth
 * page and the carrier's gateway are not here: getLoginToken waits for the page's answer, the
 * broadcast ACTION_TOKEN_RESULT with extras "code" and "token", and hands it to the
 * TokenResultListener on the main looper as JSON text, 600000 and 600001 as a success and every
 * other code as a failure. 600001 (the page opened) is followed by the page's final answer, so
 * it keeps waiting. The page-setting calls change nothing that is drawn.
 */
package com.mobile.auth.gatewayauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumberAuthHelper {
    public static final String ACTION_TOKEN_RESULT = "com.mobile.auth.gatewayauth.TOKEN_RESULT";

    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /**
     * Empty here; in the vendor's SDK this sets the app's SDK key.
     */
    public void setAuthSDKInfo(String info) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void closeAuthPageReturnBack(boolean close) {
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void hideLoginLoading() {
    }

    /**
     * Closes nothing here, while the vendor's SDK closes its auth page.
     */
    public void quitLoginPage() {
    }

    /**
     * timeoutMillis is ignored and the receiver waits without limit. The vendor's call reports a
     * failure once the timeout passes.
     */
    public void getLoginToken(final Context context, int timeoutMillis) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                String code = intent.getStringExtra("code");
                if (!"600001".equals(code)) {
                    context.unregisterReceiver(this);
                }
                String result;
                try {
                    result = new JSONObject().put("code", code).put("token", intent.getStringExtra("token")).toString();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if ("600000".equals(code) || "600001".equals(code)) {
                    listener.onTokenSuccess(result);
                } else {
                    listener.onTokenFailed(result);
                }
            }
        }, new IntentFilter(ACTION_TOKEN_RESULT), Context.RECEIVER_EXPORTED);
    }
}
