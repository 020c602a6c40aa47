/*
 * Carries the details of a newly started live session and lets Android pass them between
 * components as a Parcelable. writeToParcel and the Parcel constructor serialize the nine fields
 * in one fixed order. CREATOR is the entry point Android uses to rebuild instances. The public
 * no-arg constructor and the setters allow building an instance field by field.
 */
package com.pritatra.live.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StartLiveInfo implements Parcelable{
	
	private String title;
	private String roomId;
	private String chatRoomId;
	private long startTime;
	private String coverUrl;
	private int count;
	private UserInfo user;
	private String stream;
	private int status;
	
	public StartLiveInfo(){}
	
	/**
	 * Reads must mirror writeToParcel exactly in both type and position. Adding or reordering a
	 * field on one side only misaligns every later read.
	 */
	protected StartLiveInfo(Parcel in){
		this.title = in.readString();
		this.roomId = in.readString();
		this.chatRoomId = in.readString();
		this.startTime = in.readLong();
		this.coverUrl = in.readString();
		this.count = in.readInt();
		// UserInfo's class loader is needed to rebuild the nested Parcelable. A null user written
		// by writeParcelable comes back as null.
		this.user = in.readParcelable(UserInfo.class.getClassLoader());
		this.stream = in.readString();
		this.status = in.readInt();
	}

	public static final Creator<StartLiveInfo> CREATOR = new Creator<StartLiveInfo>() {
		@Override
		public StartLiveInfo createFromParcel(Parcel in) {
			return new StartLiveInfo(in);
		}

		@Override
		public StartLiveInfo[] newArray(int size) {
			return new StartLiveInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(roomId);
		dest.writeString(chatRoomId);
		dest.writeLong(startTime);
		dest.writeString(coverUrl);
		dest.writeInt(count);
		dest.writeParcelable(user,flags);
		dest.writeString(stream);
		dest.writeInt(status);
	}

	public String getChatRoomId() {
		return chatRoomId;
	}

	public int getCount() {
		return count;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getRoomId() {
		return roomId;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStatus() {
		return status;
	}

	public String getStream() {
		return stream;
	}

	public String getTitle() {
		return title;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStream(String stream) {
		this.stream = stream;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
}
