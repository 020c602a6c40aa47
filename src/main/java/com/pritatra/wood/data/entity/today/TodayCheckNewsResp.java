/*
 * Response body whose result holds one TodayCheckNewsInfo; isSuccessful is inherited unchanged, so
 * the result is not checked here.
 */
package com.pritatra.wood.data.entity.today;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class TodayCheckNewsResp extends BaseHttpResponse {
    private TodayCheckNewsInfo result;

    public TodayCheckNewsInfo getResult() {
        return result;
    }

    public void setResult(TodayCheckNewsInfo result) {
        this.result = result;
    }
}
