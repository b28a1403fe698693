/*
 * Stand-in for the Weibo SDK (sign-in service, not rebuilt): receives the authorization's answer.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
