/*
 * Response body whose result holds one TodayCountInfo; the result is not checked for null here.
 */
package com.pritatra.wood.data.entity.today;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class TodayCountResp extends BaseHttpResponse {
    private TodayCountInfo result;

    public TodayCountInfo getResult() {
        return result;
    }

    public void setResult(TodayCountInfo result) {
        this.result = result;
    }
}
