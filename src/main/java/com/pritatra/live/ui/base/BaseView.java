/*
 * Empty marker interface for the views that presenters attach to.
 */
package com.pritatra.live.ui.base;

public interface BaseView
{
}
