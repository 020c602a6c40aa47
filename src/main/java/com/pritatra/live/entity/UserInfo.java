/*
 * Holds a user's id, nickname, avatar and rongcloudToken, and carries them between Android
 * components as a Parcelable. writeToParcel writes the four strings and the Parcel constructor
 * reads them back in the same order. Any of the four may be null, because writeString and
 * readString keep nulls.
 */
package com.pritatra.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable{

	private String userId;
	private String nickname;
	private String avatar;
	private String rongcloudToken;

	public UserInfo(){}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: userId, nickname, avatar,
	 * rongcloudToken. If a field is added in one place but not the other, every value after it
	 * shifts.
	 */
	protected UserInfo(Parcel in){
		this.userId = in.readString();
		this.nickname = in.readString();
		this.avatar = in.readString();
		this.rongcloudToken = in.readString();
	}

	/**
	 * Android looks up this static field by name to rebuild the object from a Parcel, so it must
	 * stay public, static and named CREATOR.
	 */
	public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
		@Override
		public UserInfo createFromParcel(Parcel in) {
			return new UserInfo(in);
		}

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(nickname);
		dest.writeString(avatar);
		dest.writeString(rongcloudToken);
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRongcloudToken() {
		return rongcloudToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRongcloudToken(String rongcloudToken) {
		this.rongcloudToken = rongcloudToken;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
