/*
 * Holds a push message as three strings (title, desc, content) that can be passed between Android
 * components as a Parcelable. The Parcel constructor reads title, desc and content in the same
 * order writeToParcel writes them.
 */
package com.pritatra.wood.data.entity.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushInfo implements Parcelable {

	private String title;

	private String desc;

	private String content;

	public static final Parcelable.Creator<PushInfo> CREATOR = new Parcelable.Creator<PushInfo>() {
		@Override
		public PushInfo createFromParcel(Parcel source) {
			return new PushInfo(source);
		}

		@Override
		public PushInfo[] newArray(int size) {
			return new PushInfo[size];
		}
	};

	public PushInfo() {
	}

	/**
	 * Any reordering here must be mirrored in writeToParcel, or title and content come back
	 * exchanged.
	 */
	protected PushInfo(Parcel in) {
		this.title = in.readString();
		this.desc = in.readString();
		this.content = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent() {
		return this.content;
	}

	public String getDesc() {
		return this.desc;
	}

	public String getTitle() {
		return this.title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.desc);
		dest.writeString(this.content);
	}
}
