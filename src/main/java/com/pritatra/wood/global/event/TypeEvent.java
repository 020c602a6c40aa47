/*
 * Event payload with a fixed int type; the push receiver posts it with type 1.
 */
package com.pritatra.wood.global.event;

/**
 * 发通知事件的参数
 */
public class TypeEvent
{
    private int type;

    public TypeEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }
}
