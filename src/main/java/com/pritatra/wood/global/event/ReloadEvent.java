/*
 * Has no fields; subscribers can tell it apart only by its class.
 */
package com.pritatra.wood.global.event;

public class ReloadEvent
{
}
