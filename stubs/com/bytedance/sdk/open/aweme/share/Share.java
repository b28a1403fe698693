/*
 * Stand-in for the Douyin open SDK (share service, not rebuilt): a share's answer.
 */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {

    public static class Response extends BaseResp {
    }
}
