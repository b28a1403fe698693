/*
 * Wraps the Tencent QQ SDK as a singleton for login and sharing. registerApp creates the Tencent
 * instance that every other method relies on. authorize and both share methods store a listener
 * and pass one shared ResultListener to the SDK. Results arrive there either directly or through
 * onActivityResult, which the host activity must forward. Login takes precedence: while a login
 * listener is pending, callbacks go to it rather than to the share listener.
 */
package com.telderex.fbsdk.channels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.telderex.fbsdk.FbSdkListener;
import com.telderex.fbsdk.util.ShareEntity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQManager {

    private FbSdkListener mLoginHandler;
    private FbSdkListener mShareHandler;

    private Tencent mTencent;
    private ResultListener mListener = new ResultListener();

    private QQManager() {
    }

    private static class SingletonClassInstance {
        private static final QQManager instance = new QQManager();
    }

    public static QQManager getInstance() {
        return SingletonClassInstance.instance;
    }

    public boolean isInstalled(Activity activity) {
        return mTencent.isQQInstalled(activity);
    }

    public void registerApp(Context context, String appId, String authority) throws PackageManager.NameNotFoundException {
        mTencent = Tencent.createInstance(appId, context, authority);
    }

    public void authorize(Activity activity, FbSdkListener listener) {
        mLoginHandler = listener;
        mTencent.login(activity, "all", mListener);
    }

    /**
     * Only type 0, an image, fills the bundle, with req_type 5, the app name and the local image
     * path; any other type returns an empty bundle.
     */
    public Bundle ShareEntityToBundle(ShareEntity entity) {
        Bundle params = new Bundle();
        if(entity.getType() == 0) {
            params.putInt("req_type", 5); //图片分享
            params.putString("appName", entity.getAppName());
            params.putString("imageLocalUrl", entity.getPath());
        }

        return params;
    }

    public void share(Activity activity, ShareEntity entity, FbSdkListener listener) {
        mShareHandler = listener;
        mTencent.shareToQQ(activity, ShareEntityToBundle(entity), mListener);
    }

    public void shareMessage(Activity activity, Bundle params, FbSdkListener listener) {
        mShareHandler = listener;
        mTencent.shareToQQ(activity, params, mListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the SDK parse the returning activity result and dispatch it to mListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    /**
     * Each callback notifies one pending handler and nulls it, so a handler hears at most one
     * completion, cancel or error.
     */
    private class ResultListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (mLoginHandler != null) {
                if (null == response) {
                    mLoginHandler.onLoginFailure("登录失败");
                    mLoginHandler = null;
                    return;
                }

                // The login response is cast to JSONObject. openid, access_token and expires_in
                // must all be present, or the JSONException branch reports failure, yet only the
                // access token is passed on.
                JSONObject obj = (JSONObject) response;
                try {
                    String openId = obj.getString("openid");
                    String accessToken = obj.getString("access_token");
                    String expiresIn = obj.getString("expires_in");
                    mLoginHandler.onLoginSuccess(accessToken);
                    mLoginHandler = null;
                } catch (JSONException e) {
                    mLoginHandler.onLoginFailure("登录失败");
                    mLoginHandler = null;
                }
            } else if (mShareHandler != null) {
                // Share success is reported with an empty message.
                mShareHandler.onShareSucceed("");
                mShareHandler = null;
            }
        }

        @Override
        public void onCancel() {
            if (mLoginHandler != null) {
                mLoginHandler.onLoginFailure("UserCancel");
                mLoginHandler = null;
            } else if (mShareHandler != null) {
                mShareHandler.onShareFailure("UserCancel");
                mShareHandler = null;
            }
        }

        @Override
        public void onError(UiError e) {
            if (mLoginHandler != null) {
                // The numeric SDK error code becomes the failure reason string.
                mLoginHandler.onLoginFailure(e.errorCode + "");
                mLoginHandler = null;
            } else if (mShareHandler != null) {
                mShareHandler.onShareFailure(e.errorCode + "");
                mShareHandler = null;
            }
        }

        @Override
        public void onWarning(int warningCode) {
            // Warning -19 is reported as "NeedFileProviderQQ". The handler is not cleared here, so
            // a later callback can still report to it.
            if (-19 == warningCode && mShareHandler != null) {
                mShareHandler.onShareFailure("NeedFileProviderQQ");
            }
        }

    }
}
