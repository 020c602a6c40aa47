/*
 * Response body whose result is a list of ThroughNoticeInfo; isSuccessful is inherited unchanged,
 * so a missing list is not checked here.
 */
package com.pritatra.wood.data.entity.through;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class ThroughNoticeResponse extends BaseHttpResponse {
    private List<ThroughNoticeInfo> result;

    public List<ThroughNoticeInfo> getResult() {
        return result;
    }

    public void setResult(List<ThroughNoticeInfo> result) {
        this.result = result;
    }
}
