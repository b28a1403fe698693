/*
 * Stand-in for the WeChat open SDK (share service, not rebuilt): a web page link.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
