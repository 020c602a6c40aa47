/*
 * Response body whose result is a list of TodayReviewNewListInfo; isSuccessful is inherited
 * unchanged, so a null list is not checked here.
 */
package com.pritatra.wood.data.entity.today;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class TodayReviewNewListResp extends BaseHttpResponse {
    private List<TodayReviewNewListInfo> result;

    public List<TodayReviewNewListInfo> getResult() {
        return result;
    }

    public void setResult(List<TodayReviewNewListInfo> result) {
        this.result = result;
    }
}
