/*
 * Draws a horizontal row of equal-sized indicator images centred in the view, one per item, with
 * the item at the selected index drawn using a second drawable. The drawables and the item size
 * are loaded once from resources in the constructors. setTotaCount and setSelectedIndex change the
 * state, reset an out-of-range selection to 0 and call invalidate, so onDraw repaints from the
 * current count and index.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pritatra.wood.R;

/**
 * 滚动指示控件
 * 
 */
public class IndicatorView extends View {

	private Drawable normalDrawable;
	private Drawable activeDrawable;
	private int totalCount = 0 ;
	private int selectedIndex = 0 ;
	private int itemWidth ;
	private int itemHeight;
	private int itemSpacing ;
	
	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadResources(context);
	}
	
	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources(context);
	}
	
	private void loadResources(Context context) {
		Resources res = context.getResources();
		normalDrawable = res.getDrawable(R.drawable.scorll_n);
		activeDrawable = res.getDrawable(R.drawable.scorll_active);
		
		// The size of the normal drawable is used for both drawables, so the active image is
		// stretched or shrunk into the same box.
		itemWidth = normalDrawable.getIntrinsicWidth();
		itemHeight = normalDrawable.getIntrinsicHeight();
		// Converts a 6 dp gap to pixels; for example, a density of 2.0 gives 12 px.
		itemSpacing = (int)(6*res.getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no items there is nothing to draw, and the width formula below would go negative.
		if (totalCount == 0) {
			return ;
		}
		int w = getWidth() ;
		int h = getHeight();
		
		// Example: 3 items 10 px wide with 12 px gaps need 3*10 + 2*12 = 54 px, so in a 100 px
		// wide view left = (100-54)/2 = 23. If the row is wider than the view, left becomes
		// negative and both ends are clipped.
		int widthNeed = totalCount*itemWidth + itemSpacing*(totalCount-1) ;
		int left = (w-widthNeed)/2;
		int top = (h-itemHeight)/2 ;
		
		for (int i = 0 ; i < totalCount; i++) {
			if (selectedIndex == i) {
				activeDrawable.setBounds(left, top, left+itemWidth, top+itemHeight);
				activeDrawable.draw(canvas);
			} else {
				normalDrawable.setBounds(left, top, left+itemWidth, top+itemHeight);
				normalDrawable.draw(canvas);
			}
			left = left+itemWidth+itemSpacing;
		}
	}



	/**
	 * 设置选中项
	 * @param index
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		// An index at or past the count wraps to 0. A negative index matches no item, so every
		// item is drawn with the normal image.
		if (selectedIndex >= totalCount) {
			selectedIndex = 0 ;
		}
		invalidate();
	}
	
	/**
	 * 设置总项数
	 * @param count
	 */
	public void setTotaCount(int count) {
		this.totalCount = count;
		// Shrinking the count below the current selection moves the selection back to the first
		// item.
		if (selectedIndex >= totalCount) {
			selectedIndex = 0 ;
		}
		invalidate();
	}
}
