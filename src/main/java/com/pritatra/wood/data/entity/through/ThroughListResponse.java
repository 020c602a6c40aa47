/*
 * Response body whose result is a list of ThroughListInfo; isSuccessful is inherited unchanged, so
 * a missing list is not checked here.
 */
package com.pritatra.wood.data.entity.through;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class ThroughListResponse extends BaseHttpResponse {
    private List<ThroughListInfo> result;

    public List<ThroughListInfo> getResult() {
        return result;
    }

    public void setResult(List<ThroughListInfo> result) {
        this.result = result;
    }
}
