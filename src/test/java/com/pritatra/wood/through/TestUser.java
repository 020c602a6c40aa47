package com.pritatra.wood.through;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.UserSession;

import org.robolectric.RuntimeEnvironment;

/** A seeded user logged in without the UI, as LoginActivity leaves it: stored and in the session. */
public final class TestUser {

    private TestUser() {
    }

    public static UserInfo login(String mobile) throws Exception {
        StubServer.reset();
        // each test has its own application and database: drop the helper still open on the last one
        OpenHelperManager.setHelper(null);
        UserInfo user = JSON.parseObject(StubServer.login(mobile).toJSONString(), UserInfo.class);
        new UserInfoDao(RuntimeEnvironment.getApplication()).save(user);
        UserSession.getInstance().setUserInfo(user);
        return user;
    }
}
