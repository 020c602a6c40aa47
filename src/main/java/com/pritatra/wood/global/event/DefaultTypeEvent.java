/*
 * Event payload carrying an int type that can be changed after creation; the no-argument
 * constructor sets it to 0.
 */
package com.pritatra.wood.global.event;

/**
 * 默认为0的事件
 */
public class DefaultTypeEvent
{
    private int type;

    public DefaultTypeEvent()
    {
        this.type = 0;
    }

    public DefaultTypeEvent(int type)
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
