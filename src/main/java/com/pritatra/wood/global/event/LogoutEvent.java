/*
 * Carries no fields; subscribers can match it only by its class.
 */
package com.pritatra.wood.global.event;

public class LogoutEvent
{
}
