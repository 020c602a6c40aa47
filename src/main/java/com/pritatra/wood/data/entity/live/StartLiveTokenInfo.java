package com.pritatra.wood.data.entity.live;

/**
 * The live-server access token handed out for starting a live.
 */
public class StartLiveTokenInfo
{
    private String accessToken;

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }
}
