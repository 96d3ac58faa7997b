// Stand-in for the WeChat SDK's WXMediaMessage: title, description and thumbnail around one media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** What a message can carry; WXWebpageObject is the only kind the app sends. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
