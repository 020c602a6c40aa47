/*
 * Response body whose result is a list of ThroughTypeInfo, and it counts as successful only when
 * that list is present.
 */
package com.pritatra.wood.data.entity.through;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class ThroughTypeResponse extends BaseHttpResponse {
    private List<ThroughTypeInfo> result;

    public List<ThroughTypeInfo> getResult() {
        return result;
    }

    @Override
    public boolean isSuccessful() {
        // A null list fails the check even when the base status succeeds, but an empty list still
        // passes.
        return super.isSuccessful() && result != null;
    }

    public void setResult(List<ThroughTypeInfo> result) {
        this.result = result;
    }
}
