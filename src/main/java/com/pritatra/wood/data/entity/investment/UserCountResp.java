/*
 * Wraps one UserCountInfo as the result of a BaseHttpResponse; result stays null until setResult
 * assigns it.
 */
package com.pritatra.wood.data.entity.investment;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class UserCountResp extends BaseHttpResponse
{
    private UserCountInfo result;

    public UserCountInfo getResult()
    {
        return result;
    }

    public void setResult(UserCountInfo result)
    {
        this.result = result;
    }
}
