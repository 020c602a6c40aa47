/*
 * Carries a list of TaskListInfo as the result of a BaseHttpResponse; the getter returns the
 * stored reference, not a copy.
 */
package com.pritatra.wood.data.entity.investment;

import com.pritatra.wood.data.entity.BaseHttpResponse;

import java.util.List;

public class TaskListResp extends BaseHttpResponse
{
    private List<TaskListInfo> result;

    public List<TaskListInfo> getResult()
    {
        return result;
    }

    public void setResult(List<TaskListInfo> result)
    {
        this.result = result;
    }

}
