/*
 * Wraps one DirectAttentInfo as the result of a BaseHttpResponse; result stays null until
 * setResult is called.
 */
package com.pritatra.wood.data.entity.live;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class DirectAttentResponse extends BaseHttpResponse
{
    private DirectAttentInfo result;

    public DirectAttentInfo getResult()
    {
        return result;
    }

    public void setResult(DirectAttentInfo result)
    {
        this.result = result;
    }
}
