/*
 * Contract for a wrapped view exposing id, collected state, visibility and progress.
 */
package com.pritatra.wood.widget;

import android.view.View;

public interface CollectableItem {

	public View getWrappedView();
	
	public int getId();
	
	public boolean isCollected();
	
	public void setVisibility(int visibility);
	
	public boolean setProgress(int progress);
}
