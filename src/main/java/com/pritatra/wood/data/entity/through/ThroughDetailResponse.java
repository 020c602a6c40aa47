/*
 * Response body whose result holds one ThroughDetailInfo; isSuccessful is not overridden here, so
 * the result itself is not checked.
 */
package com.pritatra.wood.data.entity.through;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class ThroughDetailResponse extends BaseHttpResponse {
    private ThroughDetailInfo result;

    public ThroughDetailInfo getResult() {
        return result;
    }

    public void setResult(ThroughDetailInfo result) {
        this.result = result;
    }
}
