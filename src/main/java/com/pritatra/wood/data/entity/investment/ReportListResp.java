/*
 * Carries a list of ReportListInfo as the result of a BaseHttpResponse; getResult returns the
 * stored list, or null when nothing was set.
 */
package com.pritatra.wood.data.entity.investment;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class ReportListResp extends BaseHttpResponse
{
    private List<ReportListInfo> result;

    public List<ReportListInfo> getResult()
    {
        return result;
    }

    public void setResult(List<ReportListInfo> result)
    {
        this.result = result;
    }
}
