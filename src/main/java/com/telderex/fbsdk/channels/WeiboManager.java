/*
 * Wraps Weibo SDK login and sharing in one process-wide instance. registerApp installs the SDK
 * with the app id, redirect URL and SCOPE. authorize, share and shareMessage each build a fresh
 * SDK handler for the given activity and keep the caller's listener in a field. The host must pass
 * its activity results to onActivityResult or doResultIntent, which hands them to whichever
 * handler is pending. The inner callback classes then report to the stored listener and clear it,
 * so starting a second login or share before the first returns replaces the first one's listener.
 */
package com.telderex.fbsdk.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telderex.fbsdk.FbSdkListener;
import com.telderex.fbsdk.util.ShareEntity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboManager {
    /**
     * Comma-separated permission list that registerApp passes into AuthInfo when installing the
     * SDK.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
    /**
     * A non-null handler means a login or share is waiting for its activity result; doResultIntent
     * and the callbacks set it back to null.
     */
    private SsoHandler mSsoHandler;
    private WbShareHandler mShareHandler;

    private FbSdkListener mSsoResultHandler;
    private FbSdkListener mShareResultHandler;

    private WeiboManager() {

    }

    /**
     * The holder class is initialised on the first call, and the JVM runs that initialisation
     * once, so every caller gets the same instance.
     */
    public static WeiboManager getInstance() {
        return SingletonClassInstance.instance;
    }

    /**
     * Overwrites any pending login's handler and listener; the outcome arrives later through
     * WbSsoResult once the activity result is forwarded.
     */
    public void authorize(Activity activity, FbSdkListener listener) {
        mSsoHandler = new SsoHandler(activity);
        mSsoResultHandler = listener;
        mSsoHandler.authorize(new WbSsoResult());
    }

    /**
     * The share handler is checked before the login handler, and both are served if both are
     * pending. Clearing the fields afterwards keeps a later, unrelated result from being routed to
     * a finished flow.
     */
    public void doResultIntent(int requestCode, int resultCode, Intent intent) {
        if (mShareHandler != null) {
            mShareHandler.doResultIntent(intent, new WbShareResult());
            mShareHandler = null;
            mShareResultHandler = null;
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
            mSsoHandler = null;
            mSsoResultHandler = null;
        }
    }

    public boolean isInstalled(Activity activity) {
        return WbSdk.isWbInstall(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        doResultIntent(requestCode, resultCode, intent);
    }

    public void registerApp(Context context, String appId, String redirectUrl) {
        WbSdk.install(context, new AuthInfo(context, appId, redirectUrl, SCOPE));
    }

    /**
     * registerApp on the new handler runs before shareMessage, and the listener is stored first so
     * the WbShareResult callback can reach it.
     */
    public void share(Activity activity, ShareEntity entity, FbSdkListener listener) {
        mShareHandler = new WbShareHandler(activity);
        mShareHandler.registerApp();
        mShareResultHandler = listener;
        mShareHandler.shareMessage(shareEntityToWeiboMultiMessage(entity), false);
    }

    /**
     * Text is added only when the description is non-empty. The image is added only when the path
     * is non-empty, but its pixels come from getBitmap. Example: desc "hi" with path "" gives a
     * text-only message, and both empty gives a message with neither object.
     */
    public WeiboMultiMessage shareEntityToWeiboMultiMessage(ShareEntity entity) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        if (!TextUtils.isEmpty(entity.getDesc())) {
            TextObject textObject = new TextObject();
            textObject.text = entity.getDesc();
            weiboMessage.textObject = textObject;
        }

        if (!TextUtils.isEmpty(entity.getPath())) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(entity.getBitmap());
            weiboMessage.imageObject = imageObject;
        }
        return weiboMessage;
    }

    /**
     * Same flow as share, but sends a message the caller has already built.
     */
    public void shareMessage(Activity activity, WeiboMultiMessage message, FbSdkListener listener) {
        mShareHandler = new WbShareHandler(activity);
        mShareHandler.registerApp();
        mShareResultHandler = listener;
        mShareHandler.shareMessage(message, false);
    }

    private static class SingletonClassInstance {
        private static final WeiboManager instance = new WeiboManager();
    }

    /**
     * Each outcome reports once and then clears the listener and handler: success passes an empty
     * string, cancel passes "UserCancel", and failure passes "Failed".
     */
    private class WbShareResult implements WbShareCallback {

        @Override
        public void onWbShareSuccess() {
            mShareResultHandler.onShareSucceed("");
            mShareResultHandler = null;
            mShareHandler = null;
        }

        @Override
        public void onWbShareCancel() {
            mShareResultHandler.onShareFailure("UserCancel");
            mShareResultHandler = null;
            mShareHandler = null;
        }

        @Override
        public void onWbShareFail() {
            mShareResultHandler.onShareFailure("Failed");
            mShareResultHandler = null;
            mShareHandler = null;
        }
    }

    /**
     * Success hands the listener only the token string. Failure passes the SDK's error code, and
     * cancel passes "UserCancel".
     */
    private class WbSsoResult implements WbAuthListener {


        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            mSsoResultHandler.onLoginSuccess(oauth2AccessToken.getToken());
            mSsoResultHandler = null;
        }

        @Override
        public void cancel() {
            mSsoResultHandler.onLoginFailure("UserCancel");
            mSsoResultHandler = null;
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            mSsoResultHandler.onLoginFailure(wbConnectErrorMessage.getErrorCode());
            mSsoResultHandler = null;
        }
    }

}
