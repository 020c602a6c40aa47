/*
 * Wraps an OrderDetailInfo. isSuccessful is true only when the base check passes and the result is
 * non-null, so callers can dereference getResult afterwards.
 */
package com.pritatra.wood.data.entity.order;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class OrderDetailResponse extends BaseHttpResponse {

    private OrderDetailInfo result;

    public OrderDetailInfo getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        return super.isSuccessful() && result != null;
    }

    public void setResult(OrderDetailInfo result) {
        this.result = result;
    }
}
