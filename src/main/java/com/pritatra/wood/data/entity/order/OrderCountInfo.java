/*
 * Plain holder for a text field and two counts, bidcount and ordercount. The counts are primitive
 * ints, so a missing value reads as 0 rather than null.
 */
package com.pritatra.wood.data.entity.order;

public class OrderCountInfo {
    private String content;
    private int bidcount;
    private int ordercount;

    public int getBidcount() {
        return bidcount;
    }

    public String getContent() {
        return content;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public void setBidcount(int bidcount) {
        this.bidcount = bidcount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }
}
