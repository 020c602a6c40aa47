package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the WeChat open SDK (a sign-in and sharing service that can't run here). WeChat
 * counts as installed and recent enough. sendReq records each request in SENT_REQUESTS, where a
 * run reads what the app asked of WeChat. WeChat's reply is an intent a run sends to the app's
 * wxapi.WXEntryActivity with the extras below; handleIntent turns it into onResp:
 * EXTRA_RESP_TYPE "auth" (a SendAuth.Resp with EXTRA_AUTH_CODE and EXTRA_STATE) or "message"
 * (a SendMessageToWX.Resp), EXTRA_ERR_CODE (an ErrCode, default ERR_OK), EXTRA_TRANSACTION.
 */
public class WXApiStandIn implements IWXAPI {

    public static final String EXTRA_RESP_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_AUTH_CODE = "wx_auth_code";
    public static final String EXTRA_STATE = "wx_state";
    public static final String EXTRA_TRANSACTION = "wx_transaction";

    public static final List<BaseReq> SENT_REQUESTS = Collections.synchronizedList(new ArrayList<BaseReq>());

    private final String appId;
    private String registeredAppId;

    WXApiStandIn(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    /**
     * Only an app registered under the id it was created with may send.
     */
    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || registeredAppId == null || !registeredAppId.equals(appId)) {
            return false;
        }
        SENT_REQUESTS.add(req);
        return true;
    }

    /**
     * @return false when the intent is no WeChat reply
     */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        String type = intent.getStringExtra(EXTRA_RESP_TYPE);
        BaseResp resp;
        if ("auth".equals(type)) {
            SendAuth.Resp authResp = new SendAuth.Resp();
            authResp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
            authResp.state = intent.getStringExtra(EXTRA_STATE);
            resp = authResp;
        } else if ("message".equals(type)) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
