/*
 * Wraps an OrderCountInfo. isSuccessful combines the inherited check with a non-null result, so a
 * successful response that has no result counts as failure.
 */
package com.pritatra.wood.data.entity.order;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class OrderCountResponse extends BaseHttpResponse {

    private OrderCountInfo result;

    public OrderCountInfo getResult() {
        return result;
    }

    public void setResult(OrderCountInfo result) {
        this.result = result;
    }

    @Override
    public boolean isSuccessful() {
        return super.isSuccessful() && result != null;
    }
}
