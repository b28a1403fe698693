/*
 * Stand-in for the Douyin open SDK (sign-in service, not rebuilt): a request to Douyin.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
