/*
 * Wraps a NewOrderState result. isSuccessful adds a non-null result requirement to the base check,
 * so callers can use getResult once it returns true.
 */
package com.pritatra.wood.data.entity.order;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class NewOrderStateResponse extends BaseHttpResponse {

    private NewOrderState result;

    public NewOrderState getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        return super.isSuccessful() && result != null;
    }

    public void setResult(NewOrderState result) {
        this.result = result;
    }
}
