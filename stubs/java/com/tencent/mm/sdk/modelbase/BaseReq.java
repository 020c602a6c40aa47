package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat open SDK (a sign-in and sharing service that can't run here): a request
 * the app hands to WeChat.
 */
public abstract class BaseReq {

    public String transaction;
}
