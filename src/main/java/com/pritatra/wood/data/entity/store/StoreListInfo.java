/*
 * Serves both as an ORMLite row of the "Store" table and as a Parcelable value passed between
 * Android components. Each annotated field maps to a column, with an id generated on insert. The
 * Parcel round trip covers id and eight strings in a fixed order. userId and officeid are not part
 * of that round trip, so an instance rebuilt from a Parcel has them null. StoreListWrapper groups
 * these entries.
 */
package com.pritatra.wood.data.entity.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Store")
public class StoreListInfo implements Parcelable {
	/**
	 * Stored in column "_id", and ORMLite assigns the value on insert. Before an insert it stays
	 * 0.
	 */
	@DatabaseField(columnName = "_id", generatedId = true)
	public int id;

	/**
	 * Without a columnName, ORMLite uses the field name as the column name.
	 */
	@DatabaseField
	private String userId;
	@DatabaseField
	private String officeid;
	@DatabaseField
	private String decorativeid;
	@DatabaseField
	private String decorativecode;
	@DatabaseField
	private String woodtype;
	@DatabaseField
	private String woodtypename;
	@DatabaseField
	private String smallimage;
	@DatabaseField
	private String bigimage;
	@DatabaseField
	private String opertype;
	@DatabaseField
	private String timestamp;

	/**
	 * Android finds this by the name CREATOR; newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<StoreListInfo> CREATOR = new Parcelable.Creator<StoreListInfo>() {
		public StoreListInfo createFromParcel(Parcel source) {
			return new StoreListInfo(source);
		}

		public StoreListInfo[] newArray(int size) {
			return new StoreListInfo[size];
		}
	};

	/**
	 * ORMLite needs a no-argument constructor to build objects from query rows.
	 */
	public StoreListInfo() {
	}

	/**
	 * Reads id, then the eight strings, in the order writeToParcel writes them. userId and
	 * officeid are skipped and stay null.
	 */
	protected StoreListInfo(Parcel in) {
		id = in.readInt();
		decorativeid = in.readString();
		decorativecode = in.readString();
		woodtype = in.readString();
		woodtypename = in.readString();
		smallimage = in.readString();
		bigimage = in.readString();
		opertype = in.readString();
		timestamp = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getBigimage() {
		return bigimage;
	}

	public String getDecorativecode() {
		return decorativecode;
	}

	public String getDecorativeid() {
		return decorativeid;
	}

	public int getId() {
		return id;
	}

	public String getOfficeid() {
		return officeid;
	}

	public String getOpertype() {
		return opertype;
	}

	public String getSmallimage() {
		return smallimage;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUserId() {
		return userId;
	}

	public String getWoodtype() {
		return woodtype;
	}

	public String getWoodtypename() {
		return woodtypename;
	}

	public void setBigimage(String bigimage) {
		this.bigimage = bigimage;
	}

	public void setDecorativecode(String decorativecode) {
		this.decorativecode = decorativecode;
	}

	public void setDecorativeid(String decorativeid) {
		this.decorativeid = decorativeid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOfficeid(String officeid) {
		this.officeid = officeid;
	}

	public void setOpertype(String opertype) {
		this.opertype = opertype;
	}

	public void setSmallimage(String smallimage) {
		this.smallimage = smallimage;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWoodtype(String woodtype) {
		this.woodtype = woodtype;
	}

	public void setWoodtypename(String woodtypename) {
		this.woodtypename = woodtypename;
	}

	/**
	 * Writes id first, matching the first readInt in the Parcel constructor. userId and officeid
	 * are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(decorativeid);
		dest.writeString(decorativecode);
		dest.writeString(woodtype);
		dest.writeString(woodtypename);
		dest.writeString(smallimage);
		dest.writeString(bigimage);
		dest.writeString(opertype);
		dest.writeString(timestamp);
	}

}
