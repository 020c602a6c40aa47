/*
 * Carries the list of HomeDesignListInfo rows in its result field, on top of BaseHttpResponse. The
 * setter stores the caller's list reference and the getter returns that same reference.
 */
package com.pritatra.wood.data.entity.homedesign;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class HomeDesignListResponse extends BaseHttpResponse {
    private List<HomeDesignListInfo> result;

    public List<HomeDesignListInfo> getResult() {
        return result;
    }

    public void setResult(List<HomeDesignListInfo> result) {
        this.result = result;
    }
}
