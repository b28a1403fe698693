/*
 * Stand-in for the Weibo SDK (share service, not rebuilt): the text of a message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
