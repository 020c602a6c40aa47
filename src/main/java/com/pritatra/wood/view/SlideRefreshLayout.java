/*
 * Adds automatic load-more to a swipe-to-refresh container around a list. After inflation it takes
 * the first ListView child, listens to its scrolling and attaches a non-selectable footer. On each
 * scroll event it checks that the footer row is visible and that no load, refresh, completion or
 * pause blocks it, then marks loading and calls the OnLoadListener. The caller ends each load with
 * setLoading(false), which pauses automatic loads until the footer's error view is clicked,
 * setLoading(true) runs again, or initLoadingState resets all three flags.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class SlideRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener{
    
    public interface OnLoadListener {
        public void onLoad();
    }
    
    private boolean loading = false;
    private boolean loadPaused = false;
    private boolean loadComplete = false;
    
    private ListView listView;
    private LoadingMoreView footerView;
    
    private OnLoadListener loadListener;
    
    /**
     * Retries a paused load at once, without waiting for a scroll. With no listener set it only
     * clears the pause, so the next scroll that shows the footer loads.
     */
    private OnClickListener errorClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            loadPaused = false;
            triggerLoad();
        }
    };
    
    public SlideRefreshLayout(Context context) {
        this(context, null);
    }

    public SlideRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new LoadingMoreView(context);
    }
    
    private boolean canLoadMore() {
        return isLastItemVisible() && (!loading) && (!isRefreshing()) && (!loadComplete) && (!loadPaused);
    }
    
    /**
     * Once the footer is added, getAdapter returns the wrapping adapter, whose count includes the
     * footer. With 20 items the count is 21, so this holds when position 20, the footer, is the
     * last visible one.
     */
    private boolean isLastItemVisible() {
        if (listView != null && listView.getAdapter() != null && 
                listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1) ) {
            return true;
        } else {
            return false;
        }
    }
    
    private void triggerLoad() {
        if (loadListener != null) {
            setLoading(true);
            loadListener.onLoad();
        }
    }

    /**
     * Only the first ListView child is wired up; if there is none, listView stays null and no load
     * ever triggers.
     */
    private void getListView() {
        int childs = getChildCount();
        for (int i = 0; i < childs; i ++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                listView = (ListView) child;
                listView.setOnScrollListener(this);
                listView.addFooterView(footerView, null, false);
                footerView.showLoading();
                footerView.setErrorClickListener(errorClickListener);
                break;
            }
        }
    }
    
    public void initLoadingState() {
        loading = false;
        loadPaused = false;
        loadComplete = false;
        footerView.showLoading();
    }
    
    /**
     * onFinishInflate runs only for XML inflation, so an instance built in code never finds its
     * list.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (listView == null) {
            getListView();
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (canLoadMore()) {
            triggerLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    public void setLoadComplete() {
        loadComplete = true;
        footerView.hideAllViews();
    }
    
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            loadPaused = false;
            footerView.showLoading();
        } else {
            // pause automatic loading until the footer's error view is clicked
            loadPaused = true;
        }
    }
    
    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }
    
    public void showLoadingErrorInfo(String info) {
        footerView.showErrorView();
        footerView.setErrorInfo(info);
    }
    
    public void showLoadingInfo(String info) {
        footerView.setLoadingLabel(info);
    }
}
