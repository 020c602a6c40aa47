/*
 * Wraps a validation-code reply; like AccountResponse, success also requires a non-null
 * ValidCodeInfo result, so callers can read getResult without a null check.
 */
package com.pritatra.wood.data.entity.account;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class ValidCodeResponse extends BaseHttpResponse{

    private ValidCodeInfo result;

    public ValidCodeInfo getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        return super.isSuccessful() && result != null;
    }

    public void setResult(ValidCodeInfo result) {
        this.result = result;
    }
}
