/*
 * Wraps one CompanyLiveDetail as the result of a BaseHttpResponse; result is null until setResult
 * assigns it.
 */
package com.pritatra.wood.data.entity.live;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class CompanyLiveDetailResponse extends BaseHttpResponse {

    private CompanyLiveDetail result;


    public CompanyLiveDetail getResult() {
        return result;
    }

    public void setResult(CompanyLiveDetail result) {
        this.result = result;
    }
}
