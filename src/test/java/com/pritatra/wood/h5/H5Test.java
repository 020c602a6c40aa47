/*
 * Robolectric tests of the web-page screens: a company notice page built from the first entry of a
 * product-list request, and a share sheet opened from a share page. Each test logs in through
 * AppRunner first. openCompanyNotice fetches the notice through ThroughApi and starts
 * SharedAttentH5Activity with it as the "product_info" extra. The tests then click the follow,
 * company and share buttons in turn and read back, from the shadow activity, the intent each click
 * started. sheet() opens a new share sheet from the page's title-right button for each share,
 * because a sheet that has shared to WX is finishing.
 */
package com.pritatra.wood.h5;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughNoticeInfo;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.h5.ShareH5Activity;
import com.pritatra.wood.ui.h5.ShareThroughNoticeActivity;
import com.pritatra.wood.ui.h5.SharedAttentH5Activity;
import com.pritatra.wood.ui.live.CompanyLiveListActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5Test {

    private Application app;
    /**
     * The logged-in user returned by AppRunner.login. Its id and token go to ThroughApi, and its
     * id finds the server's stored row.
     */
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        user = AppRunner.login("13800000001");
        app = RuntimeEnvironment.getApplication();
        // Cleared before every test so that the share test's size check of 2 counts only the
        // requests made in that test.
        WXApiStandIn.SENT_REQUESTS.clear();
    }

    /** A company notice of 优木家具厂 as the home page's list gives it. */
    private Activity openCompanyNotice() throws Exception {
        // Asks for page 1 with ten rows and the fifth argument "1", then takes the first row;
        // get(0) throws if the server returns no rows.
        ThroughNoticeInfo notice = ThroughApi.getThroughProductList(user.getUserId(), user.getToken(), 1, 10, null, "1", null, null)
                .getResult().get(0);
        return AppRunner.start(new Intent(app, SharedAttentH5Activity.class).putExtra("product_info", notice));
    }

    /** C20: the notice page shows its company, follows it, opens the company and the share sheet. */
    @Test
    public void companyNoticeFollowsCompany() throws Exception {
        final Activity page = openCompanyNotice();
        assertTrue(AppRunner.texts(page).contains("优木家具厂\n家具厂"));
        // The URL the WebView last loaded. It is kept so the shared link can later be checked
        // against it.
        String url = shadowOf((WebView) page.findViewById(R.id.WebView_H5)).getLastLoadedUrl();
        assertTrue(url.startsWith("https://api.example/f/directnumber/productinfo?id="));

        assertTrue(page.findViewById(R.id.ImageView_Through_Attent).isEnabled());
        page.findViewById(R.id.ImageView_Through_Attent).performClick();
        // The follow request completes off the test's thread, so the test polls for up to 10
        // seconds until the button turns disabled, which marks a successful follow.
        AppRunner.waitUntil(() -> !page.findViewById(R.id.ImageView_Through_Attent).isEnabled(), 10000);
        // Looks up the server's user row by id; findFirst().get() throws if that row is missing.
        // Its "_follows" array must then hold company id "1".
        JSONObject stored = StubServer.table("users").stream().filter(u -> user.getUserId().equals(u.getString("userId"))).findFirst().get();
        assertTrue(stored.getJSONArray("_follows").contains("1"));

        page.findViewById(R.id.RelativeLayout_Attent_Through).performClick();
        // getNextStartedActivity returns started intents in start order, so each click's intent is
        // read right after that click.
        Intent company = shadowOf(page).getNextStartedActivity();
        assertEquals(CompanyLiveListActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("1", ((ThroughListInfo) company.getParcelableExtra("through_info")).getId());

        page.findViewById(R.id.LinearLayout_Title_Right).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareThroughNoticeActivity.class.getName(), share.getComponent().getClassName());
        CommShareInfo info = share.getParcelableExtra("shared_info");
        assertEquals("优木家具厂", info.getDesc());
        // The share link is the loaded URL with "&share=share" appended, so "...?id=X" becomes
        // "...?id=X&share=share".
        assertEquals(url + "&share=share", info.getUrl());
    }

    /** A follow the server refuses shows its message and leaves the button enabled. */
    @Test
    public void refusedFollowShowsMessage() throws Exception {
        Activity page = openCompanyNotice();
        // Changing the session token after the page is open makes only the follow request carry a
        // token the server refuses.
        UserSession.getInstance().getUserInfo().setToken("expired");
        page.findViewById(R.id.ImageView_Through_Attent).performClick();
        AppRunner.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After a refused follow the button stays enabled, so the user can tap it again.
        assertTrue(page.findViewById(R.id.ImageView_Through_Attent).isEnabled());
    }

    private Activity sheet(Activity from) throws Exception {
        from.findViewById(R.id.LinearLayout_Title_Right).performClick();
        // Waits up to one second for the activity that the click started and returns it.
        return AppRunner.next(from, 1000);
    }

    /** C21: a notice's share sheet shares to a WeChat chat and to the moments, and copies the link. */
    @Test
    public void shareSheetSharesAndCopies() throws Exception {
        CommShareInfo notice = new CommShareInfo();
        notice.setHeadTitle("资讯详情");
        notice.setTitle("木业博览会下月开幕");
        notice.setDesc("详情请点击查看");
        notice.setUrl("https://api.example/f/information/info?id=1&share=share");
        // The page is started from a CommShareInfo built here, with no server call.
        Activity page = AppRunner.start(new Intent(app, ShareH5Activity.class).putExtra("shared_info", notice));

        Activity sheet = sheet(page);
        sheet.findViewById(R.id.ImageView_Notice_WX).performClick();
        // A WX chat share finishes the sheet, so the next share has to open a new sheet from the
        // page.
        assertTrue(sheet.isFinishing());
        sheet = sheet(page);
        sheet.findViewById(R.id.ImageView_Notice_Friend).performClick();
        // Two share clicks give two requests, in click order: index 0 is the chat share and index
        // 1 the timeline share.
        assertEquals(2, WXApiStandIn.SENT_REQUESTS.size());
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.SENT_REQUESTS.get(i);
            assertEquals(i == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(notice.getUrl(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("木业博览会下月开幕", req.message.title);
            // A non-empty thumbData shows that each request carries a thumbnail image.
            assertTrue(req.message.thumbData.length > 0);
        }

        sheet = sheet(page);
        sheet.findViewById(R.id.ImageView_Notice_Copy).performClick();
        assertEquals(notice.getUrl(), ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Copying leaves the sheet open; here only the cancel button finishes it.
        assertFalse(sheet.isFinishing());
        sheet.findViewById(R.id.LinearLayout_shared_cancel).performClick();
        assertTrue(sheet.isFinishing());
    }
}
