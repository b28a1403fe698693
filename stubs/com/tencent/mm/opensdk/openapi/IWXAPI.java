/*
 * Stand-in for the WeChat open SDK (sign-in, share and pay service, not rebuilt): the API object
 * made by WXAPIFactory.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * True when the request was handed to WeChat; false while WeChat is not on the device.
     */
    boolean sendReq(BaseReq req);

    /**
     * Turns WeChat's callback Intent into its answer: extras "errCode" and "errStr", and for a
     * login ("command" = "auth") the authorization "code".
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
