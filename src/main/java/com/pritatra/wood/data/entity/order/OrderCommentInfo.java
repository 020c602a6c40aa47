/*
 * Plain holder for a comment on an order: ids for the order and a related record, the seller's id,
 * company name and avatar, a float score and the text. It does not implement Parcelable, so it
 * cannot be put into a Bundle or Intent as one.
 */
package com.pritatra.wood.data.entity.order;

public class OrderCommentInfo {

    private String orderid;
    private String orderrelaid;
    private String companyname;
    private String sellerphoto;	//商户头像
    private String sellerid;
    /**
     * score is a primitive float, so an unset value reads as 0.0 rather than null.
     */
    private float score;
    private String content;

    public String getCompanyname() {
        return companyname;
    }

    public String getContent() {
        return content;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getOrderrelaid() {
        return orderrelaid;
    }

    public float getScore() {
        return score;
    }

    public String getSellerid() {
        return sellerid;
    }

    public String getSellerphoto() {
        return sellerphoto;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setOrderrelaid(String orderrelaid) {
        this.orderrelaid = orderrelaid;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }

    public void setSellerphoto(String sellerphoto) {
        this.sellerphoto = sellerphoto;
    }
}
