/*
 * Stand-in for the WeChat open SDK (sign-in, share and pay service, not rebuilt): a request that
 * IWXAPI.sendReq hands to WeChat.
 */
package com.tencent.mm.opensdk.openapi;

/**
 * Declares no checkArgs here, unlike the WeChat SDK's BaseReq, whose request classes must
 * implement it and are checked before sending.
 */
public abstract class BaseReq {
}
