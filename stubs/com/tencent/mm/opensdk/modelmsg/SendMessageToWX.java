/*
 * Stand-in for the WeChat open SDK (share service, not rebuilt): a share request to a scene.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.openapi.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final int WXSceneFavorite = 2;

        public int scene;
        public String transaction;
        public WXMediaMessage message;
    }
}
