/*
 * Carries a list of HistoryTaskListInfo as the result of a BaseHttpResponse; the getter returns
 * the stored list reference, which is null until set.
 */
package com.pritatra.wood.data.entity.investment;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class HistoryTaskListResp extends BaseHttpResponse
{
    private List<HistoryTaskListInfo> result;

    public List<HistoryTaskListInfo> getResult()
    {
        return result;
    }

    public void setResult(List<HistoryTaskListInfo> result)
    {
        this.result = result;
    }

}
