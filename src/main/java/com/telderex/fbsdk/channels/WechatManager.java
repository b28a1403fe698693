/*
 * Wraps the WeChat open SDK as a singleton for login, sharing and payment. registerApp creates and
 * registers the API object that the other calls use. share and auth store a listener and send a
 * request. A failed send reports at once and clears the listener. A successful share send leaves
 * the listener stored for a later onShareResp, which reports once and clears it.
 */
package com.telderex.fbsdk.channels;

import android.content.Context;

import com.telderex.fbsdk.FbSdkListener;
import com.telderex.fbsdk.util.Log;
import com.telderex.fbsdk.util.SDKConst;
import com.telderex.fbsdk.util.ShareEntity;
import com.telderex.fbsdk.util.ShareManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatManager {

    private IWXAPI msgApi;

    private FbSdkListener shareHandle;
    private FbSdkListener loginHandle;

    private WechatManager() {
    }

    private static class SingletonClassInstance {
        private static final WechatManager instance = new WechatManager();
    }

    public static WechatManager getInstance() {
        return SingletonClassInstance.instance;
    }

    public void registerApp(Context context, String appId) {
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(appId);
    }

    public boolean isInstalled() {
        return msgApi.isWXAppInstalled();
    }

    /**
     * Returns the prefix followed by the millisecond time, for example "img" plus the clock
     * digits, or only the time when the prefix is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The default label falls through to the session case, so unknown codes share to a chat
     * session.
     */
    private int GetSceneByType(int dScene) {
        switch (dScene) {
            default:
            case SDKConst.Share.WECHAT_SESSION://微信好友
                return SendMessageToWX.Req.WXSceneSession;
            case SDKConst.Share.WECHAT_TIMELINE://微信朋友圈
                return SendMessageToWX.Req.WXSceneTimeline;
            case SDKConst.Share.WECHAT_FAVORITE://微信收藏
                return SendMessageToWX.Req.WXSceneFavorite;
        }
    }

    public void share(ShareEntity entity, int dScene, FbSdkListener listener) {
        shareHandle = listener;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = GetSceneByType(dScene);

        WXMediaMessage msg = new WXMediaMessage();
        // Type 0 sends an image with title, description, thumbnail bytes and the full bitmap; 2
        // sends a webpage URL; 1 sends the description as text. Any other type leaves the
        // transaction and media object unset.
        if(entity.getType() == 0) {
            req.transaction = buildTransaction("img");
            msg.title = entity.getTitle();
            msg.description = entity.getDesc();
            msg.thumbData = ShareManager.BitmapToArray(entity.getThumbBitmap());
            WXImageObject mediaObject = new WXImageObject(entity.getBitmap());
            msg.mediaObject = mediaObject;
        } else if(entity.getType() == 2) {
            req.transaction = buildTransaction("webpage");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = entity.getWebPageUrl();
            msg.mediaObject = webpage;
        } else if(entity.getType() == 1) {
            req.transaction = buildTransaction("text");
            WXTextObject textObject = new WXTextObject();
            textObject.text = entity.getDesc();
            msg.mediaObject = textObject;
        }

        req.message = msg;

        // When msgApi is null this only logs, and the listener stays stored without a report.
        if (msgApi != null) {
            boolean result = msgApi.sendReq(req);
            if (result == true) {
                Log.i("Share start succeed!");
            } else {
                shareHandle.onShareFailure("ShareSendError");
                shareHandle = null;
            }
        } else {
            Log.e("WXAPI not register!");
        }
    }


    public void auth(FbSdkListener listener) {
        loginHandle = listener;

        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope with the fixed state "FBSDK".
        req.scope = "snsapi_userinfo";
        req.state = "FBSDK";
        boolean sendResult = msgApi.sendReq(req);
        if (sendResult == true) {
            Log.i("auth start succeed!");
        } else {
            loginHandle.onLoginFailure("AuthSendError");
            loginHandle = null;
        }
    }

    /**
     * isSuccess chooses the callback; errString is passed as the message either way, and the
     * listener is cleared after.
     */
    public void onShareResp(String errString, boolean isSuccess) {
        if (isSuccess) {
            shareHandle.onShareSucceed(errString);
        } else {
            shareHandle.onShareFailure(errString);
        }
        shareHandle = null;
    }

    /**
     * The result only says whether the request was sent, not whether payment completed.
     */
    public boolean pay(PayReq request) {
        return msgApi.sendReq(request);
    }
}
