/*
 * Response body whose result holds one TodayInfo; the result is not checked for null here.
 */
package com.pritatra.wood.data.entity.today;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class TodayInfoResp extends BaseHttpResponse {
    private TodayInfo result;

    public TodayInfo getResult() {
        return result;
    }

    public void setResult(TodayInfo result) {
        this.result = result;
    }
}
