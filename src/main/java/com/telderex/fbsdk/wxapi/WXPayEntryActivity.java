/*
 * Same relay shape as WXEntryActivity, but for payments only. The opensdk parses the Intent,
 * onResp passes errCode and errStr on unchanged, and the activity finishes. PaymentTest shows
 * errCode -2 reaching the SDK as a cancel and -1 as a failure carrying errStr.
 */
package com.telderex.fbsdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with the callback Intent of a payment; its result goes to the
 * listener set by registerChannel.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static OnResponseListener listener;
    private static String appId;

    public static void setOnResponseListener(OnResponseListener listener, String appId) {
        WXPayEntryActivity.listener = listener;
        WXPayEntryActivity.appId = appId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, appId).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response is forwarded whatever its type; turning codes into outcomes is left to
        // the listener.
        listener.onResponse(resp.errCode, resp.errStr);
    }

    public interface OnResponseListener {
        void onResponse(int err, String msg);
    }
}
