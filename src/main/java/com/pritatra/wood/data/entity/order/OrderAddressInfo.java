/*
 * Holds a receiver's name, phone, address and postal code as strings and makes them Parcelable.
 * This lets the order detail types nest the address with writeParcelable and read it back with
 * readParcelable using this class's loader.
 */
package com.pritatra.wood.data.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderAddressInfo implements Parcelable{

    private String receivername;
    private String receiverphone;
    private String address;
    private String postalcode;

    public OrderAddressInfo() {

    }

    /**
     * Reads the four strings in the same order writeToParcel writes them. Position in the stream
     * is the only thing tying each value to its field.
     */
    protected OrderAddressInfo(Parcel in) {
        receivername = in.readString();
        receiverphone = in.readString();
        address = in.readString();
        postalcode = in.readString();
    }

    public static final Creator<OrderAddressInfo> CREATOR = new Creator<OrderAddressInfo>() {
        @Override
        public OrderAddressInfo createFromParcel(Parcel in) {
            return new OrderAddressInfo(in);
        }

        @Override
        public OrderAddressInfo[] newArray(int size) {
            return new OrderAddressInfo[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getReceivername() {
        return receivername;
    }

    public String getReceiverphone() {
        return receiverphone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public void setReceiverphone(String receiverphone) {
        this.receiverphone = receiverphone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is receiver name, phone, address, postal code. Any change must be
        // mirrored in the Parcel constructor, or unparcelled objects end up with shuffled values.
        dest.writeString(receivername);
        dest.writeString(receiverphone);
        dest.writeString(address);
        dest.writeString(postalcode);
    }
}
