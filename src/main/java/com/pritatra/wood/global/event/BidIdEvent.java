/*
 * Event payload holding one bid ID string, set only by the constructor.
 */
package com.pritatra.wood.global.event;

/**
 * 出价ID事件
 */
public class BidIdEvent
{
    private String bidId;

    public BidIdEvent(String bidId)
    {
        this.bidId = bidId;
    }

    public String getBidId()
    {
        return bidId;
    }
}
