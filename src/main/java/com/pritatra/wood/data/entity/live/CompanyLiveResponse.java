/*
 * Carries a list of CompanyLiveInfo as the result of a BaseHttpResponse; getResult returns that
 * same list, or null if unset.
 */
package com.pritatra.wood.data.entity.live;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class CompanyLiveResponse extends BaseHttpResponse
{

    private List<CompanyLiveInfo> result;

    public List<CompanyLiveInfo> getResult() {
        return result;
    }

    public void setResult(List<CompanyLiveInfo> result) {
        this.result = result;
    }
}
