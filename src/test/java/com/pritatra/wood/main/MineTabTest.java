/*
 * Robolectric tests of the mine tab of MainActivity, run against the StubServer's users table.
 * Each test logs an account in through AppRunner and sometimes edits that user's server row first.
 * It then opens the tab and waits for refreshed text, and checks what is drawn, what UserInfoDao
 * stored and what UserSession holds. The last test needs a fixed order: the refused refresh must
 * have answered before the SyncEvent is posted and the redraw is checked.
 */
package com.pritatra.wood.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.SyncEvent;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.ui.investment.InvestmentRegardActivity;
import com.pritatra.wood.ui.live.CompanyHistoryLiveActivity;
import com.pritatra.wood.ui.live.StartLiveActivity;
import com.pritatra.wood.ui.mine.PersonInfoActivity;
import com.pritatra.wood.ui.mine.SettingActivity;
import com.pritatra.wood.ui.mine.SharedFriendActivity;
import com.pritatra.wood.ui.woodstore.WoodStoreListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** C10 the mine tab inside the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Application context used to build the MainActivity intent and the UserInfoDao instances.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the stub server before each test so that one test's edits to the users table
        // cannot reach the next.
        StubServer.reset();
    }

    private MainActivity openMine() throws Exception {
        // Extra "tab_index" 4 opens the main screen on the mine tab; MessageTest uses 3 for the
        // message tab.
        return AppRunner.start(new Intent(app, MainActivity.class).putExtra("tab_index", 4));
    }

    /**
     * Returns the live row, not a copy, so put calls change what the server answers next; an
     * unknown id fails the test with the id as its message.
     */
    private static JSONObject serverUser(String userId) {
        for (JSONObject u : StubServer.table("users")) {
            if (userId.equals(u.getString("userId"))) {
                return u;
            }
        }
        throw new AssertionError(userId);
    }

    private static int visibility(MainActivity main, int id) {
        // findViewById gives null for an id absent from the layout, so this then throws instead of
        // returning a visibility.
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheRefreshedUserAndOpensItsScreens() throws Exception {
        // This number's account is user "1" in the stub table; its row is edited only after login,
        // so only the tab's own refresh can pick the change up.
        AppRunner.login("13800000001");
        serverUser("1").put("username", "张伟强");
        serverUser("1").put("credit", 300);
        MainActivity main = openMine();
        // Waiting for the new name proves the refresh response was applied before texts are read.
        MainActivityTest.waitText(main, "张伟强");
        String texts = AppRunner.texts(main);
        assertTrue(texts.contains("积分：300"));
        assertTrue(texts.contains("优木家具厂"));
        // The refreshed user must be written both to the database and to the in-memory session.
        assertEquals("张伟强", new UserInfoDao(app).getUserInfo().getUsername());
        assertEquals("张伟强", UserSession.getInstance().getUserInfo().getUsername());
        assertEquals(View.VISIBLE, visibility(main, R.id.ImageView_Isauth));

        // Parallel arrays: clicking views[i] must start screens[i], so an entry added to one needs
        // its partner at the same index in the other.
        int[] views = {R.id.TextView_Setting, R.id.Option_More_PersonInfo, R.id.Option_More_Wood_Store, R.id.Option_Share,
                R.id.Option_Live_Manage, R.id.Button_Open_Live, R.id.TextView_Regard};
        Class<?>[] screens = {SettingActivity.class, PersonInfoActivity.class, WoodStoreListActivity.class,
                SharedFriendActivity.class, CompanyHistoryLiveActivity.class, StartLiveActivity.class,
                InvestmentRegardActivity.class};
        for (int i = 0; i < views.length; i++) {
            main.findViewById(views[i]).performClick();
            // The message is the screen's simple name, so a failed click names the screen that did
            // not start.
            assertNotNull(screens[i].getSimpleName(), MainActivityTest.started(main, screens[i]));
        }
    }

    @Test
    public void unauthenticatedUserWithoutLivePermissionSeesNeitherStoreNorLive() throws Exception {
        // Account two's server row gives credit 0, no authentication and no live permission.
        AppRunner.login("13800000002");
        MainActivity main = openMine();
        MainActivityTest.waitText(main, "积分：0");
        assertEquals(View.GONE, visibility(main, R.id.ImageView_Isauth));
        // The store section is GONE and takes no space, while both live controls below are only
        // INVISIBLE and keep theirs.
        assertEquals(View.GONE, visibility(main, R.id.LinearLayout_Wood_Store));
        assertEquals(View.INVISIBLE, visibility(main, R.id.Option_Live_Manage));
        assertEquals(View.INVISIBLE, visibility(main, R.id.Button_Open_Live));
    }

    @Test
    public void failedRefreshKeepsTheStoredUserAndSyncRedraws() throws Exception {
        AppRunner.login("13800000001");
        serverUser("1").put("username", "张伟强");
        // Signing the same number in again on the server makes this session's token stale, so the
        // tab's refresh is refused.
        StubServer.login("13800000001");
        MainActivity main = openMine();
        // The stored name is a prefix of the new server name, so this wait would also pass if the
        // new name were drawn; the dialog wait and the assertFalse below rule that out.
        MainActivityTest.waitText(main, "张伟");
        AppRunner.waitUntil(() -> shadowDialogShown(), 10000);
        assertFalse(AppRunner.texts(main).contains("张伟强"));
        assertEquals("张伟", new UserInfoDao(app).getUserInfo().getUsername());

        // The session's user is changed in place; the redraw is asserted right after the post with
        // no wait, so the tab must redraw while the event is delivered.
        UserSession.getInstance().getUserInfo().setOfficename("优木新厂");
        UserSession.getInstance().getBus().post(new SyncEvent());
        assertTrue(AppRunner.texts(main).contains("优木新厂"));
    }

    /** The main screen's token check has answered (its dialog), so the mine tab's refresh has too. */
    private static boolean shadowDialogShown() {
        // True once any alert dialog has been shown in this test.
        return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null;
    }
}
