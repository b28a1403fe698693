/*
 * Wraps the Douyin open SDK as a process-wide singleton for login by authorization code.
 * registerApp must run first, because it creates the API object that every other call uses. auth
 * stores the caller's listener and sends an authorize request. When the host passes the returning
 * intent to onHandleIntent, the SDK calls back into the handler, which routes authorization
 * responses and intent errors to onAuthResp. onAuthResp reports to the stored listener once and
 * then clears it.
 */
package com.telderex.fbsdk.channels;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.telderex.fbsdk.FbSdkListener;

public class DouyinManager {

    private FbSdkListener mLoginHandler;
    private FbSdkListener mShareHandler;

    DouYinOpenApi douYinOpenApi;

    /**
     * Appends the current millisecond time to the prefix, so "douyin_auth" becomes "douyin_auth"
     * followed by the clock digits, giving each request a time-varying state value.
     */
    private String buildState(String str) {
        if (str == null)
            return String.valueOf(System.currentTimeMillis());

        return str + System.currentTimeMillis();
    }

    /**
     * Holder idiom: the instance is created through JVM class initialization on the first
     * getInstance call.
     */
    private static class SingletonClassInstance {
        private static final DouyinManager instance = new DouyinManager();
    }

    public static DouyinManager getInstance() {
        return SingletonClassInstance.instance;
    }

    private IApiEventHandler iApiEventHandler = new IApiEventHandler() {
        @Override
        public void onReq(BaseReq req) {

        }

        @Override
        public void onResp(BaseResp resp) {
            // Only authorization responses reach the login listener; other response types are not
            // reported.
            if (resp instanceof Authorization.Response) {
                Authorization.Response response = (Authorization.Response)resp;
                onAuthResp(resp.errorCode, response.authCode);
            }
            else if (resp instanceof Share.Response) {
            }
        }

        @Override
        public void onErrorIntent(Intent intent) {
            // An intent the SDK cannot parse is reported as error code -1, which onAuthResp maps
            // to "failure".
            onAuthResp(-1, "");
        }
    };

    public void onHandleIntent(Intent intent) {
        douYinOpenApi.handleIntent(intent, iApiEventHandler);
    }

    public boolean isSupportAuth() {
        return douYinOpenApi.isAppSupportAuthorization();
    }

    public boolean isSupportShare() {
        return false;
    }

    public boolean isInstalled(Activity activity) {
        return douYinOpenApi.isAppInstalled();
    }

    public void registerApp(Activity activity, String appId) {
        DouYinOpenApiFactory.init(new DouYinOpenConfig(appId));
        douYinOpenApi = DouYinOpenApiFactory.create(activity);
    }

    public void auth(FbSdkListener listener) {
        mLoginHandler = listener;

        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.state = buildState("douyin_auth");
        douYinOpenApi.authorize(request);
    }

    public void onAuthResp(int errCode, String code) {
        // Code 0 means success and -2 means the user cancelled; every other code becomes
        // "failure". The listener is cleared after this single report.
        if (errCode == 0) {
            // 授权成功
            mLoginHandler.onLoginSuccess(code);
        } else if(errCode == -2) {
            // 取消授权
            mLoginHandler.onLoginFailure("UserCanel");
        } else {
            // 授权失败，也可以根据需求来进行细化
            mLoginHandler.onLoginFailure("failure");
        }
        mLoginHandler = null;
    }

    public void share() {

    }

    public void onShareResp(String errString) {

    }
}
