/*
 * Holds one order image entry as an attachid plus two image strings, and carries them across a
 * Parcel for Android components. The Parcel constructor reads attachid, then smallimg, then
 * originalimg, which is the same order writeToParcel writes them. The two methods must change
 * together, or the image strings swap places after a round trip.
 */
package com.pritatra.wood.data.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderImageInfo implements Parcelable {
	private String attachid;
	private String smallimg;
	private String originalimg;

	/**
	 * Android locates this by the name CREATOR; newArray yields an array of nulls.
	 */
	public static final Parcelable.Creator<OrderImageInfo> CREATOR = new Parcelable.Creator<OrderImageInfo>() {
		public OrderImageInfo createFromParcel(Parcel source) {
			return new OrderImageInfo(source);
		}

		public OrderImageInfo[] newArray(int size) {
			return new OrderImageInfo[size];
		}
	};

	public OrderImageInfo() {
	}

	protected OrderImageInfo(Parcel in) {
		attachid = in.readString();
		smallimg = in.readString();
		originalimg = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAttachid() {
		return attachid;
	}

	public String getOriginalimg() {
		return originalimg;
	}

	public String getSmallimg() {
		return smallimg;
	}

	public void setAttachid(String attachid) {
		this.attachid = attachid;
	}

	public void setOriginalimg(String originalimg) {
		this.originalimg = originalimg;
	}

	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(attachid);
		dest.writeString(smallimg);
		dest.writeString(originalimg);
	}

}
