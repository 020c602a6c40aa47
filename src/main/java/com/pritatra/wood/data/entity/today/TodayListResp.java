/*
 * Response body whose result is a list of TodayListInfo; isSuccessful is inherited unchanged, so a
 * null list is not checked here.
 */
package com.pritatra.wood.data.entity.today;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class TodayListResp extends BaseHttpResponse {
    private List<TodayListInfo> result;

    public List<TodayListInfo> getResult() {
        return result;
    }

    public void setResult(List<TodayListInfo> result) {
        this.result = result;
    }
}
