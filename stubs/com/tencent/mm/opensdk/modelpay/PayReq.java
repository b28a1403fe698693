/*
 * Stand-in for the WeChat open SDK (billing service, not rebuilt): a pay request built from the
 * platform's order.
 */
package com.tencent.mm.opensdk.modelpay;

import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    /**
     * True when every field WeChat needs to pay is filled.
     */
    public boolean checkArgs() {
        for (String value : new String[] { appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign }) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }
}
