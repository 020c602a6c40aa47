package com.pritatra.wood.mine;

import com.alibaba.fastjson.JSON;
import com.pritatra.stub.StubServer;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.UserSession;

import org.robolectric.RuntimeEnvironment;

/** Test support: a fresh stub server and a user logged in as the app's code login leaves it. */
public final class Session {

    private Session() {
    }

    /** Resets the server, logs the mobile in there and stores the user as LoginActivity does. */
    public static UserInfo login(String mobile) throws Exception {
        StubServer.reset();
        UserInfo user = JSON.parseObject(StubServer.login(mobile).toJSONString(), UserInfo.class);
        UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
        dao.deleteAllUserInfo();
        dao.save(user);
        UserSession.getInstance().setUserInfo(user);
        return user;
    }
}
