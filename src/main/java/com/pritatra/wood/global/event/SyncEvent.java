/*
 * Carries no fields, so subscribers can tell it apart only by type.
 */
package com.pritatra.wood.global.event;

public class SyncEvent
{
}
