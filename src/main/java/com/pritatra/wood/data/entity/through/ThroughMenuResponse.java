/*
 * Response body whose result is a list of ThroughMenuInfo; isSuccessful is inherited unchanged, so
 * a missing list is not checked here.
 */
package com.pritatra.wood.data.entity.through;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class ThroughMenuResponse extends BaseHttpResponse {
    private List<ThroughMenuInfo> result;

    public List<ThroughMenuInfo> getResult() {
        return result;
    }

    public void setResult(List<ThroughMenuInfo> result) {
        this.result = result;
    }
}
