/*
 * Server reply whose result is the advert shown under a message page.
 */
package com.pritatra.wood.data.entity.general;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class MsgAdResponse extends BaseHttpResponse {

    private MsgAdInfo result;

    public MsgAdInfo getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        // A successful envelope without an advert still counts as failed.
        return super.isSuccessful() && result != null;
    }

    public void setResult(MsgAdInfo result) {
        this.result = result;
    }
}
