/*
 * Wraps a server reply that carries a UserInfo; it counts as successful only when the base check
 * passes and a result is present.
 */
package com.pritatra.wood.data.entity.account;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class AccountResponse extends BaseHttpResponse {

    private UserInfo result;

    public UserInfo getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        return super.isSuccessful() && result != null;
    }

    public void setResult(UserInfo result) {
        this.result = result;
    }


}
