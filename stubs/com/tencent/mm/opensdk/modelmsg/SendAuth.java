/*
 * Stand-in for the WeChat open SDK (sign-in service, not rebuilt): a login request and its answer.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.openapi.BaseReq;
import com.tencent.mm.opensdk.openapi.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
