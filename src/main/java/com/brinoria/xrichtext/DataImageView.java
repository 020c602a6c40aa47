package com.brinoria.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of an image row in the rich editor.
 */
public class DataImageView extends ImageView {

    public DataImageView(Context context) {
        super(context);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
