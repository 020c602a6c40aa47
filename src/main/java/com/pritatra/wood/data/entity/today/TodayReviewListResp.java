/*
 * Response body whose result is a list of TodayReviewListInfo; isSuccessful is inherited
 * unchanged, so a null list is not checked here.
 */
package com.pritatra.wood.data.entity.today;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class TodayReviewListResp extends BaseHttpResponse {
    private List<TodayReviewListInfo> result;

    public List<TodayReviewListInfo> getResult() {
        return result;
    }

    public void setResult(List<TodayReviewListInfo> result) {
        this.result = result;
    }
}
