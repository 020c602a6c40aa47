/*
 * Wraps an OrderGrabDetailInfo. isSuccessful is not overridden here, so no non-null result check
 * is added and callers should null-check getResult.
 */
package com.pritatra.wood.data.entity.order;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class OrderGrabDetailResponse extends BaseHttpResponse {

    private OrderGrabDetailInfo result;

    public OrderGrabDetailInfo getResult() {
        return result;
    }

    public void setResult(OrderGrabDetailInfo result) {
        this.result = result;
    }
}
