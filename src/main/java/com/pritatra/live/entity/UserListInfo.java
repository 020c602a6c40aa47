/*
 * A list of users plus a count that is stored as received, not computed from the list's size.
 */
package com.pritatra.live.entity;

import java.util.List;

public class UserListInfo {
	
	private int count;
	private List<UserInfo> userList;
	
	public int getCount() {
		return count;
	}

	public List<UserInfo> getUserList() {
		return userList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUserList(List<UserInfo> userList) {
		this.userList = userList;
	}
}
