/*
 * Grid view whose measure pass swaps in an unbounded AT_MOST height, so it reports the combined
 * height of all rows rather than scrolling internally.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MenuGridView extends GridView {

	public MenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}
