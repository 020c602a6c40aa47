/*
 * Covers login through WeChat and the binding of a mobile for a WeChat user who has none. setUp
 * resets StubServer, clears WXApiStandIn.SENT_REQUESTS and clicks the WeChat image on a fresh
 * login screen, which puts a SendAuth.Req into that list. wechatReplies then starts
 * WXEntryActivity with an auth reply carrying that request's state, a code and an error code.
 * Tests follow the chain of started activities to MainActivity or BindMobileActivity and check the
 * stored UserInfo and the server's users rows. Per the assertions, "wx-code-bound" leads to user 7
 * and "wx-code-nomobile" to user 8, who has no mobile.
 */
package com.pritatra.wood.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.ui.account.BindMobileActivity;
import com.pritatra.wood.ui.account.LoginActivity;
import com.pritatra.wood.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C4 WeChat login through the WeChat stand-in and C5 binding a mobile. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        // The list is cleared before the click, so get(0) in the tests is the request this test's
        // click sent.
        WXApiStandIn.SENT_REQUESTS.clear();
        login = AppRunner.start(new Intent(app, LoginActivity.class));
        login.findViewById(R.id.ImageView_Weixin_Login).performClick();
    }

    /** WeChat's answer to the app's auth request, as WeChat sends it to WXEntryActivity. */
    private WXEntryActivity wechatReplies(String code, int errCode) throws Exception {
        // The reply reuses the sent request's state, so it matches the request the app made.
        SendAuth.Req req = (SendAuth.Req) WXApiStandIn.SENT_REQUESTS.get(0);
        return AppRunner.start(new Intent(app, WXEntryActivity.class)
                .putExtra(WXApiStandIn.EXTRA_RESP_TYPE, "auth")
                .putExtra(WXApiStandIn.EXTRA_AUTH_CODE, code)
                .putExtra(WXApiStandIn.EXTRA_STATE, req.state)
                .putExtra(WXApiStandIn.EXTRA_ERR_CODE, errCode));
    }

    /**
     * Returns the first users row with the matching userId, or null when there is none.
     */
    private static JSONObject serverUser(String userId) {
        for (JSONObject u : StubServer.table("users")) {
            if (userId.equals(u.getString("userId"))) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void userWithMobileGoesOn() throws Exception {
        SendAuth.Req req = (SendAuth.Req) WXApiStandIn.SENT_REQUESTS.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        WXEntryActivity entry = wechatReplies("wx-code-bound", BaseResp.ErrCode.ERR_OK);
        // A user who already has a mobile goes straight on: MainActivity starts, and both
        // WXEntryActivity and the login screen finish.
        assertEquals(MainActivity.class.getName(), AppRunner.nextIntent(entry, 5000).getComponent().getClassName());
        assertTrue(entry.isFinishing());
        assertTrue(login.isFinishing());
        UserInfo saved = new UserInfoDao(app).getUserInfo();
        assertEquals("7", saved.getUserId());
        assertEquals(serverUser("7").getString("token"), saved.getToken());
    }

    @Test
    public void userWithoutMobileBindsOne() throws Exception {
        WXEntryActivity entry = wechatReplies("wx-code-nomobile", BaseResp.ErrCode.ERR_OK);
        // The user without a mobile is sent to BindMobileActivity, and nothing is stored locally
        // until the bind completes.
        final BindMobileActivity bind = AppRunner.next(entry, 5000);
        assertNull(new UserInfoDao(app).getUserInfo());
        ((EditText) bind.findViewById(R.id.EditText_Bind_Mobile)).setText("13900000008");
        bind.findViewById(R.id.Button_Bind_GetValidCode).performClick();
        // The test waits for the code button to disable before reading the SMS code for the new
        // mobile.
        AppRunner.waitUntil(() -> !bind.findViewById(R.id.Button_Bind_GetValidCode).isEnabled(), 5000);
        ((EditText) bind.findViewById(R.id.EditText_Bind_ValidCode)).setText(StubServer.smsCode("13900000008"));
        bind.findViewById(R.id.Button_Bind_Submit).performClick();
        assertEquals(MainActivity.class.getName(), AppRunner.nextIntent(bind, 5000).getComponent().getClassName());
        assertTrue(login.isFinishing());
        UserInfo saved = new UserInfoDao(app).getUserInfo();
        assertEquals("8", saved.getUserId());
        assertEquals("13900000008", saved.getLoginname());
        // The bind updates the server row's loginname as well as the local user.
        assertEquals("13900000008", serverUser("8").getString("loginname"));
        assertEquals(serverUser("8").getString("token"), saved.getToken());
    }

    @Test
    public void mobileOfAnotherAccountIsRefused() throws Exception {
        // 13800000001 is the mobile LoginTest logs in as user 1, so it already belongs to another
        // account.
        final BindMobileActivity bind = AppRunner.next(wechatReplies("wx-code-nomobile", BaseResp.ErrCode.ERR_OK), 5000);
        ((EditText) bind.findViewById(R.id.EditText_Bind_Mobile)).setText("13800000001");
        bind.findViewById(R.id.Button_Bind_GetValidCode).performClick();
        AppRunner.waitUntil(() -> StubServer.smsCode("13800000001") != null, 5000);
        ((EditText) bind.findViewById(R.id.EditText_Bind_ValidCode)).setText(StubServer.smsCode("13800000001"));
        bind.findViewById(R.id.Button_Bind_Submit).performClick();
        AppRunner.waitUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(shadowOf(bind).getNextStartedActivity());
        // After the refusal, user 8's loginname on the server is still empty.
        assertEquals("", serverUser("8").getString("loginname"));
    }

    @Test
    public void cancelledAuthGoesNowhere() throws Exception {
        // A cancelled auth carries no code; the entry screen finishes, starts nothing, and the
        // login screen stays open.
        WXEntryActivity entry = wechatReplies(null, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }
}
