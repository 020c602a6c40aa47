/*
 * Event payload carrying one int position, fixed at construction with no setter.
 */
package com.pritatra.wood.global.event;

/**
 * 发通知事件的参数
 */
public class PositionEvent
{
    private int position;

    public PositionEvent(int position)
    {
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }
}
