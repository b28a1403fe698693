/*
 * Stand-in for the one-click number sign-in SDK (sign-in service, not rebuilt): receives the
 * token answer as JSON text.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
