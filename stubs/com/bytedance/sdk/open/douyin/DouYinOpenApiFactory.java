/*
 * Stand-in for the Douyin open SDK (sign-in service, not rebuilt). Douyin counts as installed, and
 * able to authorize, when the device's package manager has com.ss.android.ugc.aweme; its answer
 * comes back only through the callback Intent that the host's callback activity hands to
 * handleIntent.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import standin.Packages;

public class DouYinOpenApiFactory {
    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private static DouYinOpenConfig config;

    public static void init(DouYinOpenConfig openConfig) {
        config = openConfig;
    }

    public static DouYinOpenApi create(final Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response response = new Authorization.Response();
                response.errorCode = intent.getIntExtra("errCode", -1);
                response.authCode = intent.getStringExtra("authCode");
                handler.onResp(response);
                return true;
            }

            @Override
            public boolean isAppSupportAuthorization() {
                return isAppInstalled();
            }

            @Override
            public boolean isAppInstalled() {
                return Packages.installed(activity, DOUYIN_PACKAGE);
            }

            @Override
            public boolean authorize(Authorization.Request request) {
                if (!isAppInstalled()) {
                    return false;
                }
                activity.startActivity(new Intent("com.ss.android.ugc.aweme.AUTHORIZE").setPackage(DOUYIN_PACKAGE)
                        .putExtra("clientKey", config.clientKey).putExtra("scope", request.scope)
                        .putExtra("state", request.state));
                return true;
            }
        };
    }
}
