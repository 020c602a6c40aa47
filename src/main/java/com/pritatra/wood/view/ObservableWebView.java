/*
 * WebView that reports touch presses and releases to one optional callback, set through
 * setOnScrollChangedCallback, before its normal touch handling runs.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ObservableWebView extends WebView{
    public interface OnScrollChangedCallback {
        public void onDown();
        public void onUp();
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return callback;
    }

    private OnScrollChangedCallback callback;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Down and up are forwarded only when a callback is set; every event, these included,
    	// still reaches WebView, and its return value is passed back unchanged.
    	if(ev.getAction() == MotionEvent.ACTION_DOWN){
    		if(callback != null)
    			callback.onDown();
    	}else if(ev.getAction() == MotionEvent.ACTION_UP){
    		if(callback != null)
    			callback.onUp();
    	}
        return super.onTouchEvent(ev);
    }
	
	public void setOnScrollChangedCallback(OnScrollChangedCallback callback){
		this.callback = callback;
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableWebView(Context context) {
		super(context);
	}

}
