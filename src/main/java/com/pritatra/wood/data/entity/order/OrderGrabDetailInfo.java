/*
 * Holds an order's detail together with bid fields (bidid, papercode, bidtype, bidstatus), an area
 * string, a nested OrderAddressInfo and a list of OrderImageInfo, and makes the whole set
 * Parcelable. It has no MatchedMerchantInfo list and orders its fields differently from
 * OrderDetailInfo, so the two classes' parcels cannot be read as each other. The Parcel
 * constructor and writeToParcel must walk the eighteen fields in one shared sequence.
 */
package com.pritatra.wood.data.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderGrabDetailInfo implements Parcelable {

    private String orderid;
    /**
     * The quantities and price are primitive floats and limitday is a primitive int, so unset
     * values read as 0 rather than null.
     */
    private float specifications;
    private float weight;
    private float prequantity;
    private float price;
    private int limitday;
    private String addressarea;
    private OrderAddressInfo mailaddress;
    private String remarks;
    private String orderdate;
    private String orderstatus;
    private String papertype;
    private String dealdesc;
    private String bidid;
    private String papercode;
    private String bidtype;
    private String bidstatus;
    private List<OrderImageInfo>images;

    public OrderGrabDetailInfo() {

    }

    /**
     * Reads fields in writeToParcel's order: strings with readString, the floats and the int with
     * their matching readers, the address through readParcelable, and the images last. Any
     * mismatch shifts every value that follows it.
     */
    protected OrderGrabDetailInfo(Parcel in) {
        orderid = in.readString();
        specifications = in.readFloat();
        weight = in.readFloat();
        prequantity = in.readFloat();
        price = in.readFloat();
        limitday = in.readInt();
        addressarea = in.readString();
        // Passes this class loader so the parcel can locate OrderAddressInfo. A null address
        // written earlier reads back as null.
        mailaddress = in.readParcelable(OrderAddressInfo.class.getClassLoader());
        remarks = in.readString();
        orderdate = in.readString();
        orderstatus = in.readString();
        papertype = in.readString();
        dealdesc = in.readString();
        bidid = in.readString();
        papercode = in.readString();
        bidtype = in.readString();
        bidstatus = in.readString();
        // Pairs with writeTypedList at the end of writeToParcel: a null list reads back as null,
        // and an empty list as an empty ArrayList.
        images = in.createTypedArrayList(OrderImageInfo.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel. newArray hands back a
     * null-filled array for the framework to fill.
     */
    public static final Creator<OrderGrabDetailInfo> CREATOR = new Creator<OrderGrabDetailInfo>() {
        @Override
        public OrderGrabDetailInfo createFromParcel(Parcel in) {
            return new OrderGrabDetailInfo(in);
        }

        @Override
        public OrderGrabDetailInfo[] newArray(int size) {
            return new OrderGrabDetailInfo[size];
        }
    };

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

    public String getDealdesc() {
        return dealdesc;
    }

    public List<OrderImageInfo> getImages() {
        return images;
    }

    public int getLimitday() {
        return limitday;
    }

    public OrderAddressInfo getMailaddress() {
        return mailaddress;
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

    public String getRemarks() {
        return remarks;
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

    public void setDealdesc(String dealdesc) {
        this.dealdesc = dealdesc;
    }

    public void setImages(List<OrderImageInfo> images) {
        this.images = images;
    }

    public void setLimitday(int limitday) {
        this.limitday = limitday;
    }

    public void setMailaddress(OrderAddressInfo mailaddress) {
        this.mailaddress = mailaddress;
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

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSpecifications(float specifications) {
        this.specifications = specifications;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderid);
        dest.writeFloat(specifications);
        dest.writeFloat(weight);
        dest.writeFloat(prequantity);
        dest.writeFloat(price);
        dest.writeInt(limitday);
        dest.writeString(addressarea);
        // Passes 0 rather than the incoming flags. OrderAddressInfo.writeToParcel never reads its
        // flags, so the bytes written are the same either way.
        dest.writeParcelable(mailaddress, 0);
        dest.writeString(remarks);
        dest.writeString(orderdate);
        dest.writeString(orderstatus);
        dest.writeString(papertype);
        dest.writeString(dealdesc);
        dest.writeString(bidid);
        dest.writeString(papercode);
        dest.writeString(bidtype);
        dest.writeString(bidstatus);
        // Images are written last and the constructor reads them last. A new field can go anywhere
        // as long as both methods place it at the same position.
        dest.writeTypedList(images);
    }
}
