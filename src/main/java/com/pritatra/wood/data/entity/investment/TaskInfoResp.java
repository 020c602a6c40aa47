/*
 * Wraps one TaskInfo as the result of a BaseHttpResponse; result is null until setResult is
 * called.
 */
package com.pritatra.wood.data.entity.investment;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class TaskInfoResp extends BaseHttpResponse
{
    private TaskInfo result;

    public TaskInfo getResult()
    {
        return result;
    }

    public void setResult(TaskInfo result)
    {
        this.result = result;
    }
}
