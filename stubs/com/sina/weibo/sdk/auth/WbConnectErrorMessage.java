/*
 * Stand-in for the Weibo SDK (sign-in service, not rebuilt): a failed authorization.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorCode;

    public WbConnectErrorMessage(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
