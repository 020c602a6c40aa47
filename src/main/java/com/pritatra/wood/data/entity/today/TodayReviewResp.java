/*
 * Response body whose result holds one TodayReviewInfo; the result is not checked for null here.
 */
package com.pritatra.wood.data.entity.today;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class TodayReviewResp extends BaseHttpResponse {
    private TodayReviewInfo result;

    public TodayReviewInfo getResult() {
        return result;
    }

    public void setResult(TodayReviewInfo result) {
        this.result = result;
    }
}
