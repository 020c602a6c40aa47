/*
 * Starts the app from its launcher intent and checks where the splash screen routes. First run and
 * version changes go to the welcome pages, and a stored user goes to the main screen. Without a
 * stored user, the next screen is login. Before each test StubServer.reset and AppRunner.fresh are
 * called, and seen() stands in for an earlier run by writing the first-open flag and the stored
 * version code. The first run stores version code 31, so 30 plays an older install and 31 the
 * current one. The welcome test pages to the last of five pages and follows its enter button to
 * login.
 */
package com.pritatra.wood.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.data.database.CityInfoDao;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.ui.account.LoginActivity;
import com.pritatra.wood.ui.launch.SplashActivity;
import com.pritatra.wood.ui.launch.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 start-up routing and C2 welcome pages, from the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Application context shared by the launch intent, the preference helpers and the city DAO.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The server and the app are reset before every test, so preferences and saved users from
        // one test do not route another.
        StubServer.reset();
        AppRunner.fresh();
    }

    private Activity launch() throws Exception {
        // The package manager's launcher intent is used, so the manifest's launcher entry is what
        // gets started.
        return AppRunner.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The intent the splash starts by itself (after its 1.5 s). */
    private Intent routed(final Activity splash) throws Exception {
        // The splash must also finish itself, so going back never returns to it.
        Intent next = AppRunner.nextIntent(splash, 10000);
        assertTrue(splash.isFinishing());
        return next;
    }

    private void seen(int oldVersionCode) {
        // Clears the first-open flag and records the given version code, as if an earlier run had
        // already happened.
        CommonPrefs.setFirstOpen(app, false);
        CommonPrefs.setOldVersionCode(app, oldVersionCode);
    }

    @Test
    public void firstRunLoadsCitiesAndShowsWelcome() throws Exception {
        // main-process setup of BaseApplication
        assertTrue(AppConfig.displayWidth > 0);
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, AppConfig.userId);
        // The image loader is initialised once the application starts.
        assertTrue(ImageLoader.getInstance().isInited());

        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        // A fresh install routes to the welcome pages.
        assertEquals(WelcomeActivity.class.getName(), routed(splash).getComponent().getClassName());
        // the city table from the asset, districts joined to their city and province
        assertEquals("100010", new CityInfoDao(app).queryPostCode("北京市", "北京市", "东城区"));
        assertEquals("341400", new CityInfoDao(app).queryPostCode("江西省", "赣州市", "南康区"));
        // After the first run, the first-open flag is cleared and the current version code, 31, is
        // stored.
        assertFalse(CommonPrefs.isFirstOpen(app));
        assertEquals(31, CommonPrefs.getOldVersionCode(app));
    }

    @Test
    public void newVersionShowsWelcome() throws Exception {
        seen(30);
        // A stored code of 30 is lower than 31, so the welcome pages are shown again.
        assertEquals(WelcomeActivity.class.getName(), routed(launch()).getComponent().getClassName());
    }

    @Test
    public void noSavedUserGoesToLogin() throws Exception {
        seen(31);
        // With the current version stored and no saved user, the splash goes on to login.
        Activity login = AppRunner.next(launch(), 10000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.findViewById(R.id.EditText_Login_Mobile).isShown());
        assertTrue(login.findViewById(R.id.EditText_Register_ValidCode).isShown());
        assertTrue(login.findViewById(R.id.Button_Login).isShown());
    }

    @Test
    public void savedUserGoesToMain() throws Exception {
        seen(31);
        String token = AppRunner.login("13800000001").getToken();
        // Clearing the in-memory session means the launch must reload the saved user. The matching
        // token shows the user was restored from storage.
        UserSession.getInstance().clear();
        assertEquals(MainActivity.class.getName(), routed(launch()).getComponent().getClassName());
        assertEquals(token, UserSession.getInstance().getUserInfo().getToken());
    }

    @Test
    public void aLoginAfterAnUpdateIsTheUserOfTheNextStart() throws Exception {
        // Version 30 is stored and a user is saved, yet the welcome pages win over the saved user.
        seen(30);
        AppRunner.login("13800000001");
        UserSession.getInstance().clear();
        assertEquals(WelcomeActivity.class.getName(), routed(launch()).getComponent().getClassName());
        Activity login = AppRunner.start(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.EditText_Login_Mobile)).setText("13800000001");
        login.findViewById(R.id.Button_Register_GetValidCode).performClick();
        // The SMS code is produced by the server asynchronously, so the test waits up to 5 seconds
        // for it.
        AppRunner.waitUntil(() -> StubServer.smsCode("13800000001") != null, 5000);
        ((EditText) login.findViewById(R.id.EditText_Register_ValidCode)).setText(StubServer.smsCode("13800000001"));
        login.findViewById(R.id.Button_Login).performClick();
        assertEquals(MainActivity.class.getName(), AppRunner.nextIntent(login, 5000).getComponent().getClassName());
        // The token from this new login is the one the next launch must restore.
        String token = UserSession.getInstance().getUserInfo().getToken();

        UserSession.getInstance().clear();
        // With the version now recorded, the next start routes straight to the main screen as this
        // user.
        assertEquals(MainActivity.class.getName(), routed(launch()).getComponent().getClassName());
        assertEquals(token, UserSession.getInstance().getUserInfo().getToken());
    }

    @Test
    public void welcomePagesLeadToLogin() throws Exception {
        Activity welcome = AppRunner.start(new Intent(app, WelcomeActivity.class));
        ViewPager pager = welcome.findViewById(R.id.ViewPager_Welcome);
        assertEquals(5, pager.getAdapter().getCount());
        // The enter button is hidden on the first page.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.Button_Welcome_Enter).getVisibility());
        // Index 4 is the last of the 5 pages. Idling the main looper lets the pager lay out and
        // update that page.
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = null;
        // ViewPager children are not kept in page order, so the enter button is found as the one
        // that is visible. If none is visible, enter stays null and the next line fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.Button_Welcome_Enter);
            if (b.getVisibility() == View.VISIBLE) {
                enter = b;
            }
        }
        // The indicator row holds one dot per page, 5 in all.
        assertEquals(5, ((ViewGroup) enter.getRootView().findViewById(R.id.LinearLayout_welcome_index)).getChildCount());
        enter.performClick();
        assertTrue(AppRunner.next(welcome, 1000) instanceof LoginActivity);
        assertTrue(welcome.isFinishing());
    }
}
