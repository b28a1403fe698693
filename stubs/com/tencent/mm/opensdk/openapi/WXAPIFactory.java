/*
 * Stand-in for the WeChat open SDK (sign-in, share and pay service, not rebuilt). WeChat counts as
 * installed when the device's package manager has com.tencent.mm; results come back only through
 * the callback Intent that WeChat sends to the entry activities.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import standin.Packages;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String registeredId) {
                return registeredId != null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return Packages.installed(context, WECHAT_PACKAGE);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return req != null && isWXAppInstalled();
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("errCode")) {
                    return false;
                }
                BaseResp resp;
                if ("auth".equals(intent.getStringExtra("command"))) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("code");
                    resp = auth;
                } else {
                    resp = new BaseResp();
                }
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.errStr = intent.getStringExtra("errStr");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
