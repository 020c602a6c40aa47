package com.pritatra.wood.global.event;

/**
 * 登录成功事件
 */
public class ResultEvent
{
}
