package com.pritatra.wood.global.event;

/**
 * 刷新事件
 */
public class RefreshEvent
{
}
