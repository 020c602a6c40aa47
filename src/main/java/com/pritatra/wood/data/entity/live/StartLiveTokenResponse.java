/*
 * Wraps one StartLiveTokenInfo as the result of a BaseHttpResponse; result stays null until
 * setResult is called.
 */
package com.pritatra.wood.data.entity.live;

import com.pritatra.wood.data.entity.BaseHttpResponse;

public class StartLiveTokenResponse extends BaseHttpResponse
{
    private StartLiveTokenInfo result;

    public StartLiveTokenInfo getResult()
    {
        return result;
    }

    public void setResult(StartLiveTokenInfo result)
    {
        this.result = result;
    }
}
