package com.pritatra.wood.message;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.UserSession;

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
        dao.save(user);
        UserSession.getInstance().setUserInfo(user);
        return user;
    }

    /** Shows the fragment in a plain support FragmentActivity. */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
