/*
 * Holds one matched merchant entry for an order as fourteen String fields and converts it to and
 * from an Android Parcel, so instances can be passed between components or nested in
 * OrderDetailInfo's list. The Parcel constructor and writeToParcel must handle the fields in the
 * same sequence, because a Parcel is read back strictly in the order it was written. The public
 * no-argument constructor leaves every field null until setters fill it.
 */
package com.pritatra.wood.data.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchedMerchantInfo implements Parcelable {

    /**
     * Every field is a String, including ismatch and iscomment, so each value is kept as text and
     * null means it was never set.
     */
    private String bidid;
    private String paperid;
    private String sellerid;
    private String sellerphoto;
    private String papercode;
    private String username;
    private String companyname;
    private String companyaddress;
    private String phone;
    private String issendaddress;
    private String iscomment;
    private String paperurl;
    private String orderId;
    private String ismatch;

    public MatchedMerchantInfo() {

    }

    /**
     * Reads the fourteen strings in exactly the order writeToParcel wrote them. The Parcel carries
     * no field names, so swapping two reads, say bidid and paperid, would silently put each value
     * in the other field. A null written with writeString reads back as null.
     */
    protected MatchedMerchantInfo(Parcel in) {
        bidid = in.readString();
        paperid = in.readString();
        sellerid = in.readString();
        sellerphoto = in.readString();
        papercode = in.readString();
        username = in.readString();
        companyname = in.readString();
        companyaddress = in.readString();
        phone = in.readString();
        issendaddress = in.readString();
        iscomment = in.readString();
        paperurl = in.readString();
        orderId = in.readString();
        ismatch = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances. OrderDetailInfo also
     * passes it to createTypedArrayList to read back its papers list.
     */
    public static final Creator<MatchedMerchantInfo> CREATOR = new Creator<MatchedMerchantInfo>() {
        @Override
        public MatchedMerchantInfo createFromParcel(Parcel in) {
            return new MatchedMerchantInfo(in);
        }

        @Override
        public MatchedMerchantInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new MatchedMerchantInfo[size];
        }
    };

    public String getBidid() {
        return bidid;
    }

    public String getCompanyaddress() {
        return companyaddress;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getIscomment() {
        return iscomment;
    }

    public String getIsmatch() {
        return ismatch;
    }

    public String getIssendaddress() {
        return issendaddress;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPapercode() {
        return papercode;
    }

    public String getPaperid() {
        return paperid;
    }

    public String getPaperurl() {
        return paperurl;
    }

    public String getPhone() {
        return phone;
    }

    public String getSellerid() {
        return sellerid;
    }

    public String getSellerphoto() {
        return sellerphoto;
    }

    public String getUsername() {
        return username;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    public void setCompanyaddress(String companyaddress) {
        this.companyaddress = companyaddress;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public void setIsmatch(String ismatch) {
        this.ismatch = ismatch;
    }

    public void setIssendaddress(String issendaddress) {
        this.issendaddress = issendaddress;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPapercode(String papercode) {
        this.papercode = papercode;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public void setPaperurl(String paperurl) {
        this.paperurl = paperurl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }

    public void setSellerphoto(String sellerphoto) {
        this.sellerphoto = sellerphoto;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags goes unused because every field is a plain string. A new field needs a matching
        // read at the same position in the Parcel constructor.
        dest.writeString(bidid);
        dest.writeString(paperid);
        dest.writeString(sellerid);
        dest.writeString(sellerphoto);
        dest.writeString(papercode);
        dest.writeString(username);
        dest.writeString(companyname);
        dest.writeString(companyaddress);
        dest.writeString(phone);
        dest.writeString(issendaddress);
        dest.writeString(iscomment);
        dest.writeString(paperurl);
        dest.writeString(orderId);
        dest.writeString(ismatch);
    }
}
