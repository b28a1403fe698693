/*
 * Stand-in for the WeChat open SDK (share service, not rebuilt): the message a share carries.
 */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /**
     * Declares no methods here; the WeChat SDK's IMediaObject declares checkArgs, serialize,
     * unserialize and type for each media object.
     */
    public interface IMediaObject {
    }
}
