package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (a sharing service that can't run here): the shared message,
 * with its title, description, thumbnail bytes and content object.
 */
public class WXMediaMessage {

    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
