/*
 * Stand-in for the WeChat open SDK (sign-in, share and pay service, not rebuilt): WeChat's answer,
 * read by IWXAPI.handleIntent from the callback Intent's extras "errCode" and "errStr".
 */
package com.tencent.mm.opensdk.openapi;

public class BaseResp {
    public int errCode;
    public String errStr;
}
