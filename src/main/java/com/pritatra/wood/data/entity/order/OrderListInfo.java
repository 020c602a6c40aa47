/*
 * Holds one entry of an order list as a Parcelable value object, and OrderListResponse carries a
 * list of these as its result. It has the same shape as OrderGrabListInfo but lacks the papercode,
 * addressarea and bid fields. Its Parcel order is orderid, four floats, limitday, then five
 * strings. The Parcel constructor and writeToParcel must keep that order identical.
 */
package com.pritatra.wood.data.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderListInfo implements Parcelable {
	private String orderid;
	private float specifications;
	private float weight;
	private float prequantity;
	private float price;
	private int limitday;
	private String orderdate;
	private String orderstatus;
	private String firstpaperurl;
	private String smallurl;
	private String papertype;

	/**
	 * Android finds this by the name CREATOR. createFromParcel rebuilds through the Parcel
	 * constructor, and newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<OrderListInfo> CREATOR = new Parcelable.Creator<OrderListInfo>() {
		public OrderListInfo createFromParcel(Parcel source) {
			return new OrderListInfo(source);
		}

		public OrderListInfo[] newArray(int size) {
			return new OrderListInfo[size];
		}
	};

	/**
	 * All strings start null and all numbers start at zero until setters run.
	 */
	public OrderListInfo() {
	}

	/**
	 * Reads in the exact sequence writeToParcel writes. A shift in any position, such as reading
	 * limitday before price, makes every following field take a neighbour's bytes.
	 */
	protected OrderListInfo(Parcel in) {
		orderid = in.readString();
		specifications = in.readFloat();
		weight = in.readFloat();
		prequantity = in.readFloat();
		price = in.readFloat();
		limitday = in.readInt();
		orderdate = in.readString();
		orderstatus = in.readString();
		firstpaperurl = in.readString();
		smallurl = in.readString();
		papertype = in.readString();
	}

	/**
	 * Returns 0 because the object holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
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
	 * The flags argument is ignored. Null strings are written and read back as null by Parcel.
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
		dest.writeString(orderstatus);
		dest.writeString(firstpaperurl);
		dest.writeString(smallurl);
		dest.writeString(papertype);
	}

}
