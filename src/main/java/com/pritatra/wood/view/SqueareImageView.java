/*
 * Image view that keeps its measured height equal to its measured width.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SqueareImageView extends ImageView{
    
    public SqueareImageView(Context context) {
        super(context);
    }
    
    public SqueareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SqueareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int measuredWidth = getMeasuredWidth();
        // Whatever height the parent's spec allowed is discarded, so a width of 300 px gives a 300
        // by 300 view.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
    
}
