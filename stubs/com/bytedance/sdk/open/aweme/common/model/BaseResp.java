/*
 * Stand-in for the Douyin open SDK (sign-in service, not rebuilt): Douyin's answer, with the
 * callback Intent's extras.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

public abstract class BaseResp {
    public int errorCode;
    public Bundle extras;
}
