/*
 * Carries a list of HistorySourceListInfo as the result of a BaseHttpResponse; getResult returns
 * the same list reference that was set, not a copy, or null if unset.
 */
package com.pritatra.wood.data.entity.investment;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class HistorySourceListResp extends BaseHttpResponse
{
    private List<HistorySourceListInfo> result;

    public List<HistorySourceListInfo> getResult()
    {
        return result;
    }

    public void setResult(List<HistorySourceListInfo> result)
    {
        this.result = result;
    }
}
