/*
 * Drives the mobile-and-SMS-code login screen under Robolectric, with StubServer reset before each
 * test so its users, tokens and SMS codes start fresh. Each test types into the form's fields and
 * clicks its buttons, then checks toasts, the next started activity, the user that UserInfoDao
 * stores, UserSession and AccountPrefs. The code button's countdown is checked by advancing the
 * main looper by 60 simulated seconds. The token test skips the form: it logs in through AppRunner
 * and then calls GeneralApi.checkToken directly.
 */
package com.pritatra.wood.account;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.ui.account.LoginActivity;
import com.pritatra.wood.view.CounterDownButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3 login by mobile and SMS code, and the token check the logged-in screens make. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String MOBILE = "13800000001";

    private final Context app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    /**
     * StubServer.reset runs before the activity starts, so no SMS code or token from an earlier
     * test is visible to this one.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.reset();
        login = AppRunner.start(new Intent(app, LoginActivity.class));
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    /**
     * Used for messages that appear only after a server reply: it polls through
     * AppRunner.waitUntil, with a limit of 5000, until the newest toast equals text.
     */
    private void waitToast(final String text) throws Exception {
        AppRunner.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * Scans the users table in order and returns the first row whose userId matches, or null when
     * no row has it.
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
    public void loginWithSmsCode() throws Exception {
        type(R.id.EditText_Login_Mobile, MOBILE);
        final CounterDownButton getCode = login.findViewById(R.id.Button_Register_GetValidCode);
        getCode.performClick();
        // The button is disabled after the click rather than at it, so the test waits for that
        // before reading the first countdown label.
        AppRunner.waitUntil(() -> !getCode.isEnabled(), 5000);
        assertEquals("60秒后重新获取", getCode.getText().toString());
        // Sixty simulated seconds run the countdown's posted work to the end, after which the
        // button is enabled again with its starting label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // StubServer.smsCode is the code the server issued for this mobile, so the form gets the
        // right one.
        type(R.id.EditText_Register_ValidCode, StubServer.smsCode(MOBILE));
        click(R.id.Button_Login);
        assertEquals(MainActivity.class.getName(), AppRunner.nextIntent(login, 5000).getComponent().getClassName());
        assertTrue(login.isFinishing());
        UserInfo saved = new UserInfoDao(app).getUserInfo();
        assertEquals("1", saved.getUserId());
        assertEquals("张伟", saved.getUsername());
        // The saved token must equal the one in user 1's server row and must differ from tk-1.
        assertEquals(serverUser("1").getString("token"), saved.getToken());
        assertNotEquals("tk-1", saved.getToken());
        assertEquals(saved.getToken(), UserSession.getInstance().getUserInfo().getToken());
        // the next login form has the mobile filled in
        LoginActivity again = AppRunner.start(new Intent(app, LoginActivity.class));
        assertEquals(MOBILE, ((EditText) again.findViewById(R.id.EditText_Login_Mobile)).getText().toString());
        // AccountPrefs keeps the last login name, which is what prefills the second form's mobile
        // field.
        assertEquals(MOBILE, AccountPrefs.getLastLoginName(app));
    }

    @Test
    public void wrongCodeShowsServerMessage() throws Exception {
        type(R.id.EditText_Login_Mobile, MOBILE);
        click(R.id.Button_Register_GetValidCode);
        // The next line reads the code, so the test waits until the server has issued one.
        AppRunner.waitUntil(() -> StubServer.smsCode(MOBILE) != null, 5000);
        // Always picks a wrong code: 000000, or 111111 when the real code happens to be 000000.
        type(R.id.EditText_Register_ValidCode, StubServer.smsCode(MOBILE).equals("000000") ? "111111" : "000000");
        click(R.id.Button_Login);
        waitToast("验证码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new UserInfoDao(app).getUserInfo());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyOrShortFieldsAreRefused() throws Exception {
        // With an empty mobile the refusal toast is read at once, without a wait, so the check
        // runs synchronously on the click.
        click(R.id.Button_Register_GetValidCode);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of MOBILE, so the length check is what refuses it.
        type(R.id.EditText_Login_Mobile, "1380000000");
        click(R.id.Button_Login);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        type(R.id.EditText_Login_Mobile, MOBILE);
        click(R.id.Button_Login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Idles the main looper so any posted work runs, then confirms that none of the refused
        // clicks requested a code or started an activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StubServer.smsCode(MOBILE));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void tokenCheckIsValidOnlyForTheCurrentToken() throws Exception {
        UserInfo user = AppRunner.login(MOBILE);
        // The check answers isvalid "1" only for the token the server currently holds and "0" for
        // any other.
        assertEquals("1", GeneralApi.checkToken(user.getUserId(), user.getToken()).getResult().getIsvalid());
        assertEquals("0", GeneralApi.checkToken(user.getUserId(), "tk-other").getResult().getIsvalid());
        // logging in again elsewhere gives a new token: the old one is no longer valid
        StubServer.login(MOBILE);
        assertEquals("0", GeneralApi.checkToken(user.getUserId(), user.getToken()).getResult().getIsvalid());
    }
}
