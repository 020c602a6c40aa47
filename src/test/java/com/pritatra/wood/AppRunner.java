package com.pritatra.wood;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as Android would: starts activities from their intents and
 * runs the main looper while the app's background work posts its results to it.
 */
public final class AppRunner {

    private static Object lastApp;

    private AppRunner() {
    }

    /**
     * Once per test (each test has its own application and files): forgets what an earlier test left in
     * the app's statics, the database helper (still open on that test's database) and the session's user.
     * start() and login() call it; call it first in a test that uses the app's DAOs before those.
     */
    public static void fresh() {
        if (lastApp != RuntimeEnvironment.getApplication()) {
            lastApp = RuntimeEnvironment.getApplication();
            OpenHelperManager.setHelper(null);
            UserSession.getInstance().clear();
            // nor the earlier test's screens still registered on the session's bus
            try {
                Field bus = UserSession.class.getDeclaredField("bus");
                bus.setAccessible(true);
                bus.set(UserSession.getInstance(), new Bus(ThreadEnforcer.ANY));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // nor the results of the earlier test's tasks: the app's AsyncTask posts them through one static
            // handler to the main looper, where this test would run them (a late user refresh of that test
            // would replace this test's session user)
            try {
                ThreadPoolExecutor pool = appPool();
                long end = System.currentTimeMillis() + 10000;
                while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                Field h = AsyncTask.class.getDeclaredField("messageHandler");
                h.setAccessible(true);
                ((Handler) h.get(null)).removeCallbacksAndMessages(null);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Shows the fragment in a plain support FragmentActivity, as a tab would. */
    public static FragmentActivity host(Fragment fragment) {
        fresh();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Waits until the app's background tasks have all ended and their results are delivered. */
    public static void settle() throws Exception {
        final ThreadPoolExecutor pool = appPool();
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
        waitUntil(() -> true, 0);
    }

    /** Once the earlier test's tasks have ended, resets the stub server and logs its user of this mobile in
     * as the app's login does: a fresh token, the user saved in the app's database and put in the session. */
    public static UserInfo login(String mobile) throws Exception {
        fresh();
        StubServer.reset();
        UserInfo user = JSON.parseObject(StubServer.login(mobile).toJSONString(), UserInfo.class);
        new UserInfoDao(RuntimeEnvironment.getApplication()).save(user);
        UserSession.getInstance().setUserInfo(user);
        return user;
    }

    /** The app's AsyncTask pool, shared by every task of the app. */
    private static ThreadPoolExecutor appPool() throws ReflectiveOperationException {
        Field f = AsyncTask.class.getDeclaredField("threadPool");
        f.setAccessible(true);
        return (ThreadPoolExecutor) f.get(null);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Like waitUntil, with the main looper's clock moving on 100 ms a turn, so that the app's delayed
     * posts, timers and polls come due. */
    public static void passTimeUntil(final Callable<Boolean> condition, long timeoutMs) throws Exception {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        }, timeoutMs);
    }

    /** Creates, starts, resumes and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        fresh();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the activity to start another one, and starts that one. */
    public static <T extends Activity> T next(final Activity from, long timeoutMs) throws Exception {
        return start(nextIntent(from, timeoutMs));
    }

    /** Waits for the activity to start another one and returns the intent, without starting it. */
    public static Intent nextIntent(final Activity from, long timeoutMs) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        }, timeoutMs);
        return started[0];
    }

    /** The texts the activity's shown views hold, one a line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts the view and its shown children hold, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
