package com.pritatra.wood.global;

/**
 * The same session as UserSession under the name some screens use: its instance is the
 * UserSession, so both share one user and one bus.
 */
public class AppGlobal {

	public static UserSession getInstance(){
		return UserSession.getInstance();
	}
}
