/*
 * Stand-in for the WeChat open SDK (share service, not rebuilt): a text.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
