/*
 * Stand-in for the Tencent QQ SDK (sign-in and share service, not rebuilt). login and shareToQQ
 * start QQ (package com.tencent.mobileqq) for a result; QQ's answer comes back only as that
 * activity result, which the host hands to onActivityResultData: a result other than RESULT_OK or
 * without data is a cancel, an "error_code" extra an error, and otherwise the
 * "response" extra is QQ's JSON answer. shareToQQ checks its params first: without a "req_type"
 * it starts nothing and answers onError(-6) at once, inside the call.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import standin.Packages;

public class Tencent {
    public static final int REQUEST_LOGIN = 10101;
    public static final int REQUEST_SHARE = 10102;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * Builds a new object on every call and ignores context and authority; the QQ SDK uses the
     * authority to name the FileProvider it shares files through.
     */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return Packages.installed(context, QQ_PACKAGE);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.tauth.LOGIN").setPackage(QQ_PACKAGE)
                .putExtra("appId", appId).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!params.containsKey("req_type")) {
            listener.onError(new UiError(-6));
            return;
        }
        Intent intent = new Intent("com.tencent.tauth.SHARE").setPackage(QQ_PACKAGE)
                .putExtra("appId", appId).putExtras(params);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1)));
        } else {
            String response = data.getStringExtra("response");
            try {
                listener.onComplete(response == null ? null : new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-1));
            }
        }
        return true;
    }
}
