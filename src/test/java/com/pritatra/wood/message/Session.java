package com.pritatra.wood.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.AppRunner;
import com.pritatra.wood.data.database.MessageListDao;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.UserSession;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support of the message, notice, h5, upgrade and receiver tests: a fresh stub server with a
 * logged-in user, and a tab fragment in a plain host activity.
 */
public final class Session {

    private Session() {
    }

    /** Resets the stub server and logs the seeded mobile in as the login screen does. */
    public static UserInfo login(String mobile) throws Exception {
        StubServer.reset();
        UserInfo user = JSON.parseObject(StubServer.login(mobile).toJSONString(), UserInfo.class);
        UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
        dao.deleteAllUserInfo();
        // the app's database helper is kept across tests of a class: no messages of earlier tests
        new MessageListDao(RuntimeEnvironment.getApplication()).deleteAllMsgList();
        dao.save(user);
        UserSession.getInstance().setUserInfo(user);
        // nor screens of earlier tests on the session's bus (kept too)
        java.lang.reflect.Field bus = UserSession.class.getDeclaredField("bus");
        bus.setAccessible(true);
        bus.set(UserSession.getInstance(), new Bus(ThreadEnforcer.ANY));
        return user;
    }

    /** Shows the fragment in a plain support FragmentActivity. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Waits until the app's background tasks have all ended and their results are delivered. */
    public static void settle() throws Exception {
        java.lang.reflect.Field f = com.pritatra.wood.global.AsyncTask.class.getDeclaredField("threadPool");
        f.setAccessible(true);
        final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
        AppRunner.waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
        AppRunner.waitUntil(() -> true, 0);
    }
}
