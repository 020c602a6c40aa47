/*
 * Holds the full detail of an order: numeric quantities and price, an OrderAddressInfo mailing
 * address, status and date strings, a list of OrderImageInfo and a list of MatchedMerchantInfo
 * entries. Nested objects are parcelled through their own Parcelable code, so their read and write
 * order matters here as well. The Parcel constructor and writeToParcel walk the same sequence,
 * mixing strings, floats, an int, a nested parcelable and two typed lists.
 */
package com.pritatra.wood.data.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderDetailInfo implements Parcelable {

    private String orderid;
    /**
     * specifications, weight, prequantity and price are primitive floats, so absent values become
     * 0.0. limitday is a primitive int with a default of 0.
     */
    private float specifications;
    private float weight;
    private float prequantity;
    private float price;
    private int limitday;
    private OrderAddressInfo mailaddress;
    private String remarks;
    private String orderdate;
    private String orderstatus;
    private String dealdesc;
    private List<OrderImageInfo> images;
    private List<MatchedMerchantInfo> papers;
    private String papertype;

    public OrderDetailInfo() {

    }

    /**
     * Reads in exactly writeToParcel's order. The Parcel is a flat stream, so reading a float
     * where a string was written would misread every later field, not just one.
     */
    protected OrderDetailInfo(Parcel in) {
        orderid = in.readString();
        specifications = in.readFloat();
        weight = in.readFloat();
        prequantity = in.readFloat();
        price=in.readFloat();
        limitday = in.readInt();
        // Passes this class loader so the nested address type can be resolved. A null address
        // written by writeParcelable reads back as null.
        mailaddress = in.readParcelable(OrderAddressInfo.class.getClassLoader());
        remarks = in.readString();
        orderdate = in.readString();
        orderstatus = in.readString();
        dealdesc = in.readString();
        // createTypedArrayList pairs with writeTypedList: a null list comes back as null and an
        // empty list as an empty ArrayList, so callers must handle both.
        images = in.createTypedArrayList(OrderImageInfo.CREATOR);
        papers = in.createTypedArrayList(MatchedMerchantInfo.CREATOR);
        papertype = in.readString();
    }

    public static final Creator<OrderDetailInfo> CREATOR = new Creator<OrderDetailInfo>() {
        @Override
        public OrderDetailInfo createFromParcel(Parcel in) {
            return new OrderDetailInfo(in);
        }

        @Override
        public OrderDetailInfo[] newArray(int size) {
            return new OrderDetailInfo[size];
        }
    };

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

    public List<MatchedMerchantInfo> getPapers() {
        return papers;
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

    public void setPapers(List<MatchedMerchantInfo> papers) {
        this.papers = papers;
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
        // Passes the incoming flags on to the nested address, which holds only strings and does
        // not use them.
        dest.writeParcelable(mailaddress, flags);
        dest.writeString(remarks);
        dest.writeString(orderdate);
        dest.writeString(orderstatus);
        dest.writeString(dealdesc);
        // Images are written before papers, and the constructor reads them in that same order.
        dest.writeTypedList(images);
        dest.writeTypedList(papers);
        dest.writeString(papertype);
    }
}
