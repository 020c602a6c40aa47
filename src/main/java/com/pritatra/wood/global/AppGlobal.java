package com.pritatra.wood.global;

import com.pritatra.wood.data.entity.account.UserInfo;
import com.squareup.otto.Bus;

/**
 * The older name of UserSession: the same user and the same bus.
 */
public class AppGlobal {

	private static final AppGlobal instance = new AppGlobal();

	public static AppGlobal getInstance() {
		return instance;
	}

	public UserInfo getUserInfo() {
		return UserSession.getInstance().getUserInfo();
	}

	public Bus getBus() {
		return UserSession.getInstance().getBus();
	}
}
