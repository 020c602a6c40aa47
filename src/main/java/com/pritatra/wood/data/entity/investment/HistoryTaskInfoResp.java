/*
 * Wraps one HistoryTaskInfo as the result of a BaseHttpResponse; result stays null until setResult
 * assigns it.
 */
package com.pritatra.wood.data.entity.investment;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class HistoryTaskInfoResp extends BaseHttpResponse
{
    private HistoryTaskInfo result;

    public HistoryTaskInfo getResult()
    {
        return result;
    }

    public void setResult(HistoryTaskInfo result)
    {
        this.result = result;
    }
}
