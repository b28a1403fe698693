/*
 * A short-lived relay. onCreate hands the Intent WeChat sent to the opensdk, which calls onResp,
 * and the activity then finishes at once. The listener and appId are static, so every instance the
 * system creates shares the values last given to setOnResponseListener.
 */
package com.telderex.fbsdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.telderex.fbsdk.channels.WechatManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with its callback Intent. A login result goes to the listener set by
 * registerChannel, a share result to WechatManager.onShareResp.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static because the system, not the SDK, creates each instance. If WeChat calls back before
     * setOnResponseListener has run, listener is null.
     */
    private static OnResponseListener listener;
    private static String appId;

    public static void setOnResponseListener(OnResponseListener listener, String appId) {
        WXEntryActivity.listener = listener;
        WXEntryActivity.appId = appId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, appId).handleIntent(getIntent(), this);
        // finish comes straight after handleIntent, so the activity shows nothing and leaves as
        // soon as the response has been dispatched.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // For a login, errCode 0 means success, and code carries the authorization code from
            // WeChat.
            listener.onResponse(resp.errCode, resp.errStr, ((SendAuth.Resp) resp).code);
        } else {
            // Any response that is not a login is taken as a share result, with errCode 0 counting
            // as success.
            WechatManager.getInstance().onShareResp(resp.errStr, resp.errCode == 0);
        }
    }

    public interface OnResponseListener {
        void onResponse(int err, String msg, String data);
    }
}
