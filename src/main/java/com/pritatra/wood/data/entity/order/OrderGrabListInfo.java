/*
 * Holds one entry of an order-grab list as a Parcelable value object with plain getters and
 * setters, and OrderGrabListResponse carries a list of these as its result. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them: orderid, then four floats, then
 * limitday, then ten strings. Adding, removing or reordering a field therefore means changing both
 * methods in step, or every later read lands on the wrong value. CREATOR is the hook Android uses
 * to rebuild instances and arrays from a Parcel.
 */
package com.pritatra.wood.data.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGrabListInfo implements Parcelable {
	private String orderid;
	private float specifications;
	private float weight;
	private float prequantity;
	private float price;
	private int limitday;
	private String orderdate;
	private String papercode;
	private String addressarea;
	private String orderstatus;
	private String bidid;
	private String bidtype;
	private String bidstatus;
	private String firstpaperurl;
	private String smallurl;
	private String papertype;

	/**
	 * Android looks this field up by the exact name CREATOR. createFromParcel hands off to the
	 * Parcel constructor, and newArray returns an array of the requested size holding only nulls.
	 */
	public static final Parcelable.Creator<OrderGrabListInfo> CREATOR = new Parcelable.Creator<OrderGrabListInfo>() {
		public OrderGrabListInfo createFromParcel(Parcel source) {
			return new OrderGrabListInfo(source);
		}

		public OrderGrabListInfo[] newArray(int size) {
			return new OrderGrabListInfo[size];
		}
	};

	/**
	 * Leaves every string null and every number zero until the setters fill them in.
	 */
	public OrderGrabListInfo() {
	}

	/**
	 * Each read must match the type and position of the write in writeToParcel. For example,
	 * swapping the readFloat calls for weight and price would silently exchange those two values.
	 * A readString where a readInt was written would misread every field after it.
	 */
	protected OrderGrabListInfo(Parcel in) {
		orderid = in.readString();
		specifications = in.readFloat();
		weight = in.readFloat();
		prequantity = in.readFloat();
		price = in.readFloat();
		limitday = in.readInt();
		orderdate = in.readString();
		papercode = in.readString();
		addressarea = in.readString();
		orderstatus = in.readString();
		bidid = in.readString();
		bidtype = in.readString();
		bidstatus = in.readString();
		firstpaperurl = in.readString();
		smallurl = in.readString();
		papertype = in.readString();
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAddressarea() {
		return addressarea;
	}

	public String getBidid() {
		return bidid;
	}

	public String getBidstatus() {
		return bidstatus;
	}

	public String getBidtype() {
		return bidtype;
	}

	public String getFirstpaperurl() {
		return firstpaperurl;
	}

	public int getLimitday() {
		return limitday;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public String getPapercode() {
		return papercode;
	}

	public String getPapertype() {
		return papertype;
	}

	public float getPrequantity() {
		return prequantity;
	}

	public float getPrice() {
		return price;
	}

	public String getSmallurl() {
		return smallurl;
	}

	public float getSpecifications() {
		return specifications;
	}

	public float getWeight() {
		return weight;
	}

	public void setAddressarea(String addressarea) {
		this.addressarea = addressarea;
	}

	public void setBidid(String bidid) {
		this.bidid = bidid;
	}

	public void setBidstatus(String bidstatus) {
		this.bidstatus = bidstatus;
	}

	public void setBidtype(String bidtype) {
		this.bidtype = bidtype;
	}

	public void setFirstpaperurl(String firstpaperurl) {
		this.firstpaperurl = firstpaperurl;
	}

	public void setLimitday(int limitday) {
		this.limitday = limitday;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public void setPapercode(String papercode) {
		this.papercode = papercode;
	}

	public void setPapertype(String papertype) {
		this.papertype = papertype;
	}

	public void setPrequantity(float prequantity) {
		this.prequantity = prequantity;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setSmallurl(String smallurl) {
		this.smallurl = smallurl;
	}

	public void setSpecifications(float specifications) {
		this.specifications = specifications;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * The flags argument is not used. Null strings survive the round trip, since
	 * Parcel.writeString accepts null and readString returns it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderid);
		dest.writeFloat(specifications);
		dest.writeFloat(weight);
		dest.writeFloat(prequantity);
		dest.writeFloat(price);
		dest.writeInt(limitday);
		dest.writeString(orderdate);
		dest.writeString(papercode);
		dest.writeString(addressarea);
		dest.writeString(orderstatus);
		dest.writeString(bidid);
		dest.writeString(bidtype);
		dest.writeString(bidstatus);
		dest.writeString(firstpaperurl);
		dest.writeString(smallurl);
		dest.writeString(papertype);
	}

}
