/*
 * Stand-in for the Douyin open SDK (sign-in service, not rebuilt): the API made by
 * DouYinOpenApiFactory.
 */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public interface DouYinOpenApi {
    /**
     * Reads Douyin's callback Intent: extra "errCode" and, on success, "authCode". An Intent
     * without "errCode" goes to onErrorIntent.
     */
    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean isAppSupportAuthorization();

    boolean isAppInstalled();

    /**
     * Starts Douyin with the request; false while Douyin is not on the device.
     */
    boolean authorize(Authorization.Request request);
}
