/*
 * Provides a full-area status view with three panels from one inflated layout: loading, error and
 * empty. Every show method makes exactly one panel visible and hides the other two. Some show
 * methods also fill in the image and text of the visible panel. The set methods change only text
 * or the listener and leave visibility alone, so callers pair them with a show call. The error
 * panel has two text lines, and the preset methods fill in the image and both lines.
 */
package com.pritatra.wood.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.wood.R;

/**
 * Data 加载提示控件
 * 
 */
public class LoadingView extends FrameLayout {

	private TextView loadingHintView;
	private View loadingLayout;
	private TextView errorInfoView;
	private Context context ;
	private TextView emptyInfoView;
	private View emptyLayout;
	private ImageView emptyImage;
	private ImageView errorImage;
	private TextView errorInfoView2;
	private View errorLayout;
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public LoadingView(Context context) {
		super(context);
		this.context = context ;
		initViews();
	}
	
	/**
	 * Looks up each panel root and its image and text children in the inflated tree. All later
	 * methods rely on these cached references.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_loading, null);
		addView(view);
		
		loadingLayout = findViewById(R.id.RelativeLayout_Loading);
		loadingHintView = (TextView) findViewById(R.id.TextView_Loading_Hint);
		errorInfoView = (TextView) findViewById(R.id.TextView_Loading_Error_Info);
		emptyInfoView = (TextView) findViewById(R.id.TextView_Loading_Empty_Info);
		
		emptyLayout = findViewById(R.id.LinearLayout_Loading_Data_Empty);
		emptyImage = (ImageView) findViewById(R.id.ImageView_Loading_Data_Empty);
		
		errorLayout = findViewById(R.id.LinearLayout_Loading_Error);
		errorImage = (ImageView) findViewById(R.id.ImageView_Loading_Error);
		errorInfoView2 = (TextView) findViewById(R.id.TextView_Loading_Error_Info2);
	}
	
	
	/**
	 *  设置空页面提示信息
	 * @param text
	 */
	public void setEmptyInfo(CharSequence text) {
		emptyInfoView.setText(text);
	}
	
	/**
	 * 设置错误页面时点击重试
	 * @param listener
	 */
	public void setErrorClickListener(View.OnClickListener listener) {
		// The listener is attached to the whole error panel, so a tap anywhere on it fires, not
		// only a tap on the text.
		errorLayout.setOnClickListener(listener);
	}
	
	/**
	 * 设置错误页面提醒提醒内容
	 * @param info
	 */
	public void setErrorInfo(CharSequence info) {
		// Passing null as the second line clears any earlier text in the second error line.
		setErrorInfo(info,null);
	}
	
	/**
	 * 设置错误页面提醒提醒内容
	 * @param info
	 * @param info2
	 */
	public void setErrorInfo(CharSequence info,CharSequence info2) {
		errorInfoView.setText(info);
		errorInfoView2.setText(info2);
	}
	
	/**
	 * 设置加载页的提示内容
	 * @param text
	 */
	public void setLoadingLabel(CharSequence text) {
		loadingHintView.setText(text);
	}
	
	/**
	 * Unlike showErrorView, this replaces the image and the first line with fixed resources and
	 * puts the caller's text on the second line. Any text set earlier through setErrorInfo is
	 * overwritten.
	 */
	public void showDataError(CharSequence text) {
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		errorImage.setImageResource(R.drawable.refresh);
		errorInfoView.setText(R.string.click_screen_and_load_again);
		errorInfoView2.setText(text);
	}
	
	/**
	 * 显示空数据的布局
	 */
	public void showEmptyView(){
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the info text, so only the image shows until a variant that takes text makes it
	 * visible again.
	 */
	public void showEmptyView(int imgRes){
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyImage.setImageResource(imgRes);
		emptyInfoView.setVisibility(GONE);
	}
	
	/**
	 * textRes is a string resource id and is resolved through setText(int).
	 */
	public void showEmptyView(int imgRes,int textRes){
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyImage.setImageResource(imgRes);
		emptyInfoView.setVisibility(View.VISIBLE);
		emptyInfoView.setText(textRes);
	}
	
	public void showEmptyView(int imgRes,String infoStr){
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		emptyImage.setImageResource(imgRes);
		emptyInfoView.setVisibility(View.VISIBLE);
		emptyInfoView.setText(infoStr);
	}
	
	/**
	 * 显示错误内容布局
	 */
	public void showErrorView() {
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 显示加载状态布局
	 */
	public void showLoading() {
		loadingLayout.setVisibility(VISIBLE);
		errorLayout.setVisibility(GONE);
		emptyLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 无网络异常布局
	 */
	public void showNoNetwork() {
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		// Fills the image and both lines from fixed resources, which replaces any caller-supplied
		// error text.
		errorImage.setImageResource(R.drawable.signal);
		errorInfoView.setText(R.string.network_error_hint1);
		errorInfoView2.setText(R.string.network_error_hint2);
	}
	
	/**
	 * Uses the same image and first line as showDataError, but the second line comes from a fixed
	 * resource instead of caller text.
	 */
	public void showServerConnectError(){
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		errorImage.setImageResource(R.drawable.refresh);
		errorInfoView.setText(R.string.click_screen_and_load_again);
		errorInfoView2.setText(R.string.server_connect_error);
	}
}
