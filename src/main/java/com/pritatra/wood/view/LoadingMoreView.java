/*
 * Provides a list footer that inflates one layout holding a loading row and an error text, then
 * switches between the two. Both constructors run initViews, which caches the child views by id.
 * The show and hide methods only toggle visibility, so at most one of the two children is shown at
 * a time. The text and listener setters write into the cached views without changing what is
 * visible.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritatra.wood.R;

/**
 * ListView 加载更多控件
 * 
 */
public class LoadingMoreView extends FrameLayout {

	private TextView loadingHintView;
	private View loadingLayout;
	private TextView errorInfoView;
	private Context context ;
	
	public LoadingMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public LoadingMoreView(Context context) {
		super(context);
		this.context = context ;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with no parent drops the layout root's layout_ attributes, and addView then
		// gives the root this FrameLayout's default layout params.
		View view = inflater.inflate(R.layout.layout_loading_more, null);
		addView(view);
		
		// findViewById searches this view's own tree, so these lookups only work after the addView
		// above.
		loadingLayout = findViewById(R.id.RelativeLayout_Loading);
		loadingHintView = (TextView) findViewById(R.id.TextView_Loading_Hint);
		errorInfoView = (TextView) findViewById(R.id.TextView_Loading_Error_Info);
	}
	
	
	/**
	 * Hides both children, which leaves the footer blank while it still stays in the hierarchy.
	 */
	public void hideAllViews() {
		loadingLayout.setVisibility(GONE);
		errorInfoView.setVisibility(View.GONE);
	}
	
	/**
	 * The listener is attached only to the error text, so only a tap on that text fires it.
	 */
	public void setErrorClickListener(View.OnClickListener listener) {
		errorInfoView.setOnClickListener(listener);
	}
	
	public void setErrorInfo(String info) {
		errorInfoView.setText(info);
	}
	
	public void setLoadingLabel(String text) {
		loadingHintView.setText(text);
	}
	
	public void showErrorView() {
		loadingLayout.setVisibility(GONE);
		errorInfoView.setVisibility(VISIBLE);
	}
	
	public void showLoading() {
		loadingLayout.setVisibility(VISIBLE);
		errorInfoView.setVisibility(GONE);
	}
}
