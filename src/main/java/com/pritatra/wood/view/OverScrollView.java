/*
 * Caps the height the ScrollView is measured at by rewriting the height spec in onMeasure before
 * ScrollView sees it. setScrollMaxHeight stores the cap and requests a new layout so the cap
 * applies at once.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose height can be capped; content taller than the cap scrolls.
 */
public class OverScrollView extends ScrollView {

    private int scrollMaxHeight;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param maxHeight largest height in pixels; 0 or less means no cap
     */
    public void setScrollMaxHeight(int maxHeight) {
        scrollMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scrollMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An UNSPECIFIED height, or a bound above the cap, is replaced by AT_MOST cap. For
            // example, EXACTLY 800 with a cap of 500 becomes AT_MOST 500, so short content can
            // still be shorter than 500. A bound at or below the cap is kept as it is.
            if (mode == MeasureSpec.UNSPECIFIED || size > scrollMaxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(scrollMaxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
