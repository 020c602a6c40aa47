/*
 * Carries one OrderCommentInfo result. isSuccessful is true only when the base check passes and
 * the result is non-null, so callers can then use getResult without a null check.
 */
package com.pritatra.wood.data.entity.order;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class OrderCommentResponse extends BaseHttpResponse {

    private OrderCommentInfo result;

    public OrderCommentInfo getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        return super.isSuccessful() && result != null;
    }

    public void setResult(OrderCommentInfo result) {
        this.result = result;
    }
}
