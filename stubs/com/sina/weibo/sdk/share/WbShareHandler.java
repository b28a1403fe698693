/*
 * Stand-in for the Weibo SDK (share service, not rebuilt). shareMessage starts Weibo for a result
 * with the message's "text" and "image" (PNG bytes) extras; Weibo's answer comes back only as that
 * activity result, handed to doResultIntent: no data is a failure (as when Weibo is missing),
 * otherwise the "status" extra is 0 success, 1 cancel, anything else failure.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final int REQUEST_SHARE = 32974;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null;
    }

    /**
     * clientOnly is ignored here; in the Weibo SDK it decides whether a web share may take the
     * app's place.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent("com.sina.weibo.sdk.SHARE").setPackage(WbSdk.WEIBO_PACKAGE);
        if (message.textObject != null) {
            intent.putExtra("text", message.textObject.text);
        }
        if (message.imageObject != null) {
            intent.putExtra("image", message.imageObject.imageData);
        }
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        int status = data == null ? -1 : data.getIntExtra("status", -1);
        if (status == 0) {
            callback.onWbShareSuccess();
        } else if (status == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
