package com.pritatra.wood.global.event;

/**
 * 检查升级事件
 */
public class UpdateEvent
{
}
