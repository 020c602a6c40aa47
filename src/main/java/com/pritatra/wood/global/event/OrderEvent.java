package com.pritatra.wood.global.event;

/**
 * 订单状态改变事件
 */
public class OrderEvent
{
}
