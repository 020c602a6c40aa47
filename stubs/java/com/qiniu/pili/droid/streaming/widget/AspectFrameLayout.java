package com.qiniu.pili.droid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain stand-in for the Pili streaming SDK's preview frame (camera capture, which cannot run
 * here): a FrameLayout that keeps the chosen show mode.
 */
public class AspectFrameLayout extends FrameLayout {

    public enum SHOW_MODE {
        REAL, FULL
    }

    private SHOW_MODE showMode = SHOW_MODE.REAL;

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE mode) {
        showMode = mode;
    }
}
