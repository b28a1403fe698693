/*
 * Stand-in for the WeChat open SDK (sign-in, share and pay service, not rebuilt): receives the
 * answer that IWXAPI.handleIntent reads from WeChat's callback Intent.
 */
package com.tencent.mm.opensdk.openapi;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
