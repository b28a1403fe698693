/*
 * Stand-in for the Weibo SDK (share service, not rebuilt): receives a share's answer.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
