/*
 * Plain holder for a new-message indicator, kept as a String, and a list of order ids; either may
 * be null when not set.
 */
package com.pritatra.wood.data.entity.order;

import java.util.List;

public class NewOrderState {
    private String isHasNewMsg;
    private List<String> orderids;

    public String getIsHasNewMsg() {
        return isHasNewMsg;
    }

    public List<String> getOrderids() {
        return orderids;
    }

    public void setIsHasNewMsg(String isHasNewMsg) {
        this.isHasNewMsg = isHasNewMsg;
    }

    public void setOrderids(List<String> orderids) {
        this.orderids = orderids;
    }
}
