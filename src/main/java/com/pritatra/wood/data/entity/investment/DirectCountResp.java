/*
 * Wraps a single DirectCountInfo as the result of a BaseHttpResponse; result stays null until
 * setResult assigns it.
 */
package com.pritatra.wood.data.entity.investment;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class DirectCountResp extends BaseHttpResponse
{
    private DirectCountInfo result;

    public DirectCountInfo getResult()
    {
        return result;
    }

    public void setResult(DirectCountInfo result)
    {
        this.result = result;
    }
}
