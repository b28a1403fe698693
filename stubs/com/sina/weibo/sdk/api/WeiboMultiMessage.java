/*
 * Stand-in for the Weibo SDK (share service, not rebuilt): a message with text and/or an image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
