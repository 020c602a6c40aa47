package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (a sharing service that can't run here): a shared web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
