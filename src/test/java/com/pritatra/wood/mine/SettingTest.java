/*
 * Drives the settings screen and the screens it opens under Robolectric. Each test logs in a user
 * through AppRunner, starts an activity and clicks views by id. It then checks prefs, the local
 * user store, started intents, toasts or stub server rows. Screens reached by a click are picked
 * up with AppRunner.next from the activity that started them. Effects that finish later, such as
 * server calls, are polled with AppRunner.waitUntil under a time limit.
 */
package com.pritatra.wood.mine;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.h5.BaseH5Activity;
import com.pritatra.wood.ui.launch.SplashActivity;
import com.pritatra.wood.ui.mine.AboutUsActivity;
import com.pritatra.wood.ui.mine.PersonInfoActivity;
import com.pritatra.wood.ui.mine.SettingActivity;
import com.pritatra.wood.ui.mine.SharedFriendActivity;
import com.pritatra.wood.ui.mine.SuggestionActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C13 settings, C24 suggestion and about us, C16 sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        // The logout test expects exactly one devices row after its own bind, and the suggestion
        // test reads advices row 0, so both rely on this reset before every test.
        StubServer.reset();
    }

    /**
     * Used as the context for intents, prefs, resources and the cache directory in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts a new settings activity on each call; the notification test calls it twice to see the
     * switch state read back by a second instance.
     */
    private SettingActivity openSettings() throws Exception {
        return AppRunner.start(new Intent(app, SettingActivity.class));
    }

    @Test
    public void notificationSwitchIsKept() throws Exception {
        AppRunner.login("13800000002");
        SettingActivity setting = openSettings();
        // The check box sits inside the message option row, so it is found in two steps starting
        // from the row's id.
        CheckBox box = (CheckBox) setting.findViewById(R.id.Option_Setting_Message).findViewById(R.id.CheckBox_Option);
        // After a fresh login, notifications start on; one click must turn the pref off at once,
        // before the screen is closed.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(AccountPrefs.isOpenNotification(app));
        // Finishing and reopening shows that the new screen reads the saved pref rather than
        // starting from its default.
        setting.finish();
        CheckBox again = (CheckBox) openSettings().findViewById(R.id.Option_Setting_Message).findViewById(R.id.CheckBox_Option);
        assertFalse(again.isChecked());
    }

    @Test
    public void disclaimerOpensItsPage() throws Exception {
        AppRunner.login("13800000002");
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.Option_Setting_Escape_Clause).performClick();
        // Waits up to 1000 ms for the activity started by the disclaimer click.
        BaseH5Activity page = AppRunner.next(setting, 1000);
        // The web view is found by walking the whole decor view instead of by id.
        WebView web = findWebView(page.getWindow().getDecorView());
        // The shadow records the last URL handed to the web view, which must be exactly the
        // configured disclaimer address.
        assertEquals(AppConfig.disclaimerUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRunner.texts(page).contains("免责声明"));
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if the tree holds
     * none; a view that is neither a WebView nor a ViewGroup ends its branch.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void logoutClearsUserAndCacheAndReturnsToStart() throws Exception {
        UserInfo user = AppRunner.login("13800000002");
        AccountPrefs.saveGetuiCid(app, "cid-2");
        // Binding a device with the saved client id gives logout a server row to remove; the size
        // check below proves the row exists before the click.
        GeneralApi.bindDevice(user.getUserId(), user.getToken(), "cid-2", "1");
        assertEquals(1, StubServer.table("devices").size());
        // An empty file in the image loader's own cache directory must be gone after logout, which
        // shows the cache is cleared.
        File cached = new File(StorageUtils.getOwnCacheDirectory(app, StoragePaths.CACHE_DIR), "image/cached.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        // A screen opened before settings lets the test check that logout finishes other open
        // activities as well as settings.
        PersonInfoActivity below = AppRunner.start(new Intent(app, PersonInfoActivity.class));
        SettingActivity setting = openSettings();

        setting.findViewById(R.id.Button_Setting_Exit).performClick();
        // Both the in-memory session and the user row in the local database must be cleared.
        assertNull(UserSession.getInstance().getUserInfo());
        assertNull(new UserInfoDao(app).getUserInfo());
        assertFalse(cached.exists());
        assertTrue(below.isFinishing());
        assertTrue(setting.isFinishing());
        // After logout the next started activity is the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Unbinding the device completes after the click returns, so the test polls up to 5000 ms
        // for the devices table to empty.
        AppRunner.waitUntil(() -> StubServer.table("devices").isEmpty(), 5000);
    }

    @Test
    public void suggestionIsSent() throws Exception {
        AppRunner.login("13800000002");
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.Option_Setting_Suggestion).performClick();
        final SuggestionActivity suggestion = AppRunner.next(setting, 1000);
        suggestion.findViewById(R.id.Button_Suggestion_Submit).performClick();
        // Submitting with an empty box must only show the please-input toast.
        assertEquals(app.getString(R.string.setting_pls_input_suggestion), ShadowToast.getTextOfLatestToast());

        ((EditText) suggestion.findViewById(R.id.EditText_Suggestion)).setText("希望增加夜间模式");
        suggestion.findViewById(R.id.Button_Suggestion_Submit).performClick();
        // The screen finishes after the send, which is polled for up to 5000 ms.
        AppRunner.waitUntil(suggestion::isFinishing, 5000);
        // Row 0 is this test's advice because the tables are reset in setUp.
        JSONObject row = StubServer.table("advices").get(0);
        // The stub gives the login 13800000002 the user id "2".
        assertEquals("2", row.getString("userId"));
        assertEquals("希望增加夜间模式", row.getString("content"));
    }

    @Test
    public void aboutUsDialsTheServiceNumber() throws Exception {
        AppRunner.login("13800000002");
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.Option_Setting_About_Us).performClick();
        AboutUsActivity about = AppRunner.next(setting, 1000);
        about.findViewById(R.id.Button_About_Us_Connect).performClick();
        // The about screen must start a dial intent, which opens the dialer with the service
        // number filled in rather than placing a call.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-555-0100"), dial.getData());
    }

    @Test
    public void sharesTheAppToWeChatChatAndMoments() throws Exception {
        AppRunner.login("13800000002");
        SharedFriendActivity share = AppRunner.start(new Intent(app, SharedFriendActivity.class));
        // The sent-request list is static, so it is cleared right before the two taps and counts
        // only this test's requests.
        WXApiStandIn.SENT_REQUESTS.clear();
        share.findViewById(R.id.ImageView_Shared_WX).performClick();
        share.findViewById(R.id.ImageView_Shared_Friend).performClick();
        assertEquals(2, WXApiStandIn.SENT_REQUESTS.size());
        // The chat tap comes first and the moments tap second, so request i must carry scenes[i].
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.SENT_REQUESTS.get(i);
            assertEquals(scenes[i], req.scene);
            assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.pritatra.wood", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("点击下载家居元APP", req.message.title);
            assertTrue(req.message.description.startsWith("家居产业必备神器"));
            // The thumbnail must be present and at most 32 * 1024 = 32768 bytes.
            assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
        }
    }
}
