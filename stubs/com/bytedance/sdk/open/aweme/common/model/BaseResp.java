/*
 * Stand-in for the Douyin open SDK (sign-in service, not rebuilt): Douyin's answer.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
}
