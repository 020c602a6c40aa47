/*
 * Event payload with an int type that the constructor requires and setType can later change.
 */
package com.pritatra.wood.global.event;

/**
 * 发通知事件的参数
 */
public class MutableTypeEvent
{
    private int type;

    public MutableTypeEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
