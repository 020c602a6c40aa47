/*
 * Process-wide singleton holding the logged-in user, a day timestamp and an Otto event bus that
 * accepts use from any thread. The holder class creates the instance lazily and thread-safely on
 * the first getInstance call. Login state is only whether userInfo is set; clear drops the user
 * but keeps the timestamp and the bus.
 */
package com.pritatra.wood.global;

import com.pritatra.wood.data.entity.account.UserInfo;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class UserSession {
	
	private Bus bus;
	private UserInfo userInfo;
	private long todayTimeStamp;
	
	private UserSession(){
		bus = new Bus(ThreadEnforcer.ANY);
	}

	public static UserSession getInstance(){
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder{
		private static UserSession instance = new UserSession();
	}
	
	public void clear(){
		userInfo = null;
	}
	
	public boolean isLogin(){
		return userInfo!=null;
	}

	public Bus getBus() {
		return bus;
	}

	public long getTodayTimeStamp() {
		return todayTimeStamp;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setTodayTimeStamp(long timeStamp) {
		this.todayTimeStamp = timeStamp;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
