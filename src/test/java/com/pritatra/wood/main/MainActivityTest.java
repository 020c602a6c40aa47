/*
 * Tests the main screen. It covers the start from the launcher with a saved user, and five tabs
 * whose fragments are found and kept by tag. It also covers the tab_index and push_info extras on
 * launch and on a new intent, and the start-up version, location and new-order checks. The
 * unread-message dot and the logout on an invalid token or with no user are tested too. Each test
 * starts from a reset stub, and tearDown clears the location property and settles pending work so
 * nothing spills into the next test.
 */
package com.pritatra.wood.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.general.VersionInfo;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.ui.launch.SplashActivity;
import com.pritatra.wood.ui.message.MessageDetailH5Activity;
import com.pritatra.wood.ui.mine.AnnouncementActivity;
import com.pritatra.wood.ui.upgrade.UpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 the saved user's start, C6 the main screen: its tabs, start-up work, token check and pushes. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tags and tab view ids share indices; for example, index 3 is the message tab in both arrays.
     */
    static final String[] TAGS = {"home_page", "notice", "through", "message", "mine"};
    static final int[] TABS = {R.id.LinearLayout_Tab0, R.id.LinearLayout_Tab1, R.id.LinearLayout_Tab2,
            R.id.LinearLayout_Tab3, R.id.LinearLayout_Tab4};

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the stub data so that each test sees the same seeded rows.
        StubServer.reset();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("baidu.location.province");
        // Lets queued work finish so a request from this test does not land in the next one.
        AppRunner.settle();
    }

    private Intent main() {
        return new Intent(app, MainActivity.class);
    }

    static Fragment tab(MainActivity main, int index) {
        return main.getSupportFragmentManager().findFragmentByTag(TAGS[index]);
    }

    /** Only the fragment of this tab is shown. */
    static void onlyShown(MainActivity main, int index) {
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = tab(main, i);
            // For each tag, the fragment must exist and be visible exactly when its index is the
            // chosen one. A tab never selected has no fragment and counts as hidden.
            assertEquals(TAGS[i], i == index, f != null && f.isVisible());
        }
    }

    static void select(MainActivity main, int index) {
        main.findViewById(TABS[index]).performClick();
        // Idling the main looper runs the fragment transaction that the click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent of the last start of this screen among those the activity started (the start-up's version
     * check may start its page at any time). */
    static Intent started(Activity from, Class<?> screen) {
        Intent found = null;
        // Drains the whole queue of started intents and keeps the earliest match. Draining also
        // drops unrelated starts such as the update page, so later calls see only newer starts.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (found == null && screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    static void waitText(final MainActivity main, final String text) throws Exception {
        AppRunner.waitUntil(() -> AppRunner.texts(main).contains(text), 10000);
    }

    /** The title of the table's newest row (by the time field) that the filter lets through. */
    private static String newest(String table, String time, java.util.function.Predicate<JSONObject> p) {
        List<JSONObject> rows = StubServer.table(table).stream().filter(p).collect(Collectors.toList());
        // Picks the row with the largest time value. get() throws if the filter lets no row
        // through.
        return rows.stream().max(Comparator.comparingLong(r -> r.getLongValue(time))).get().getString("title");
    }

    @Test
    public void savedUserStartsInMainAndBindsPushId() throws Exception {
        // These prefs put the splash on the path that leads on to the main screen, as asserted
        // below.
        CommonPrefs.setFirstOpen(app, false);
        CommonPrefs.setOldVersionCode(app, 31);
        AppRunner.login("13800000001");
        // Clearing the session leaves only the stored user, so the splash has to start from saved
        // data.
        UserSession.getInstance().clear();
        SplashActivity splash = AppRunner.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MainActivity main = AppRunner.next(splash, 10000);
        onlyShown(main, 0);
        waitText(main, "我要找花色");
        // the Getui stand-in gave the splash a cid; the main screen binds it to the user
        AppRunner.waitUntil(() -> !StubServer.table("devices").isEmpty(), 5000);
        JSONObject device = StubServer.table("devices").get(0);
        assertEquals("1", device.getString("userId"));
        assertEquals(AccountPrefs.getGetuiCid(app), device.getString("clientid"));
        assertFalse(device.getString("clientid").isEmpty());
    }

    @Test
    public void eachTabShowsItsDataAndIsKept() throws Exception {
        AppRunner.login("13800000001");
        MainActivity main = AppRunner.start(main());
        // The expected text per tab is the search prompt, the newest notice, the newest running
        // live (status 1), the newest message for user 1 or for everyone, and the points line.
        String[] data = {"我要找花色",
                newest("notices", "ts", n -> true),
                newest("lives", "startTime", l -> l.getIntValue("status") == 1),
                newest("messages", "ts", m -> m.getString("userId") == null || "1".equals(m.getString("userId"))),
                "积分：260"};
        for (int i = 0; i < 5; i++) {
            select(main, i);
            onlyShown(main, i);
            waitText(main, data[i]);
            // The selected tab's label turns 0xffda682a.
            assertEquals(0xffda682a, label(main, i));
        }
        Fragment notices = tab(main, 1);
        select(main, 1);
        onlyShown(main, 1);
        // Selecting the tab again reuses the same fragment instance, and tab 4's label goes back
        // to 0xffdccfbf.
        assertSame(notices, tab(main, 1));
        assertEquals(0xffdccfbf, label(main, 4));
        assertTrue(AppRunner.texts(main).contains(data[1]));
    }

    private static int label(MainActivity main, int index) {
        int[] ids = {R.id.TextView_Tab_Label0, R.id.TextView_Tab_Label1, R.id.TextView_Tab_Label2,
                R.id.TextView_Tab_Label3, R.id.TextView_Tab_Label4};
        return ((TextView) main.findViewById(ids[index])).getCurrentTextColor();
    }

    @Test
    public void tabIndexAndPushOfTheLaunchAreFollowed() throws Exception {
        AppRunner.login("13800000001");
        // push_info 2|7 opens the message detail with id 7 on launch, after which the screen sets
        // the extra to an empty string.
        Intent intent = main().putExtra("tab_index", 4).putExtra("push_info", "2|7");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        onlyShown(main, 4);
        Intent detail = started(main, MessageDetailH5Activity.class);
        assertEquals("7", detail.getStringExtra("msg_id"));
        assertEquals("", main.getIntent().getStringExtra("push_info"));

        // a notification's intent reaches the running screen; without tab_index it goes home
        controller.newIntent(main().putExtra("push_info", "4|9"));
        shadowOf(Looper.getMainLooper()).idle();
        onlyShown(main, 0);
        // The mine tab's fragment stays in the fragment manager while home is shown.
        assertNotNull(tab(main, 4));
        // push_info 4|9 opens the announcement with message id 9.
        assertEquals("9", started(main, AnnouncementActivity.class).getStringExtra("message_id"));
    }

    @Test
    public void startUpChecksVersionLocatesAndFindsNewOrders() throws Exception {
        AppRunner.login("13800000001");
        // The baseline is two hours back, so orders since then count as new and the stored
        // timestamp moves later.
        String since = String.valueOf(System.currentTimeMillis() - 2 * 3600 * 1000L);
        CommonPrefs.setOrderTimestamp(app, since);
        MainActivity main = AppRunner.start(main());
        // The version check starts the update page, offering version 3.2.0.
        Intent update = AppRunner.nextIntent(main, 10000);
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("3.2.0", ((VersionInfo) update.getParcelableExtra("update_info")).getVersion());
        AppRunner.waitUntil(() -> AccountPrefs.hasNewOrder(app), 10000);
        assertTrue(Long.parseLong(CommonPrefs.getOrderTimestamp(app)) > Long.parseLong(since));
        // The fix's coordinates and province are written into CommonPrefs.
        assertEquals("39.915119", CommonPrefs.getLatitude(app));
        assertEquals("116.403963", CommonPrefs.getLongitude(app));
        assertEquals("北京市", CommonPrefs.getLocProvince(app));
        // the token is valid: no dialog
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noNewOrderKeepsTheBaselineAndFixWithoutProvinceStoresZero() throws Exception {
        // An empty province in the fix makes the screen store "0" for both coordinates.
        System.setProperty("baidu.location.province", "");
        AppRunner.login("13800000002");
        long before = System.currentTimeMillis();
        AppRunner.start(main());
        AppRunner.waitUntil(() -> CommonPrefs.getOrderTimestamp(app) != null, 10000);
        // With no new order the timestamp is still stored, at or after the test start, and the
        // new-order flag stays off.
        assertTrue(Long.parseLong(CommonPrefs.getOrderTimestamp(app)) >= before);
        assertFalse(AccountPrefs.hasNewOrder(app));
        assertEquals("0", CommonPrefs.getLatitude(app));
        assertEquals("0", CommonPrefs.getLongitude(app));
    }

    @Test
    public void unreadMessagesShowTheRedDot() throws Exception {
        AppRunner.login("13800000001");
        MainActivity main = AppRunner.start(main());
        // The dot is hidden at start and appears once the message tab has loaded unread messages.
        assertFalse(main.findViewById(R.id.ImageView_Modul_Reddot_Msg).isShown());
        main.findViewById(TABS[3]).performClick();
        AppRunner.waitUntil(() -> main.findViewById(R.id.ImageView_Modul_Reddot_Msg).isShown(), 10000);
    }

    @Test
    public void invalidTokenLogsOutToTheStart() throws Exception {
        AppRunner.login("13800000002");
        // A second stub login for the same number leaves the app's saved token invalid. The check
        // then shows a dialog that cannot be cancelled.
        StubServer.login("13800000002");
        MainActivity main = AppRunner.start(main());
        AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_check_token), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Confirming clears the session and the stored user, finishes the screen and starts the
        // splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserSession.getInstance().getUserInfo());
        assertNull(new UserInfoDao(app).getUserInfo());
        assertTrue(main.isFinishing());
        assertNotNull(started(main, SplashActivity.class));
    }

    @Test
    public void loggedOutGoesToTheStart() throws Exception {
        // With no saved user, the main screen finishes at once and starts the splash.
        AppRunner.fresh();
        MainActivity main = AppRunner.start(main());
        assertTrue(main.isFinishing());
        assertNotNull(started(main, SplashActivity.class));
    }
}
