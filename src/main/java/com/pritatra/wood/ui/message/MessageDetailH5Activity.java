/*
 * Shows a pushed message as a web page. onCreate reads msg_id, which saved state overrides after
 * recreation, and msg_title; initContent then loads AppConfig.pushInfoUrl plus msgId in a
 * JavaScript-enabled WebView and starts LoadAdTask to fetch an ad for the same message. When that
 * response succeeds and carries a cover image, the ad banner is shown, and tapping it opens
 * BaseH5Activity with a URL chosen by adOpenType. The title bar either closes or shares. Back
 * steps through the WebView history first, and finish posts a MsgIdEvent for the message on the
 * session bus.
 */
package com.pritatra.wood.ui.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.general.MsgAdInfo;
import com.pritatra.wood.data.entity.general.MsgAdResponse;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.event.MsgIdEvent;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.h5.BaseH5Activity;
import com.pritatra.wood.ui.h5.ShareActivity;
import com.pritatra.wood.view.TitleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MessageDetailH5Activity extends BaseActivity implements View.OnClickListener{

	private TitleLayout titleLayout;
	private WebView webView;
	private RelativeLayout adLayout;
	private ImageView adImage;
	private ImageView adCloseButton;
	
	/**
	 * Saved in onSaveInstanceState and restored in onCreate; msgTitle is not saved and comes from
	 * the intent each time.
	 */
	private String msgId;
	private String msgTitle = "";
	/**
	 * Null until LoadAdTask gets a successful response.
	 */
	private MsgAdInfo adInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail_h5);

		Intent intent = getIntent();
		msgId = intent.getStringExtra("msg_id");
		msgTitle = intent.getStringExtra("msg_title");
		if(savedInstanceState != null)
			msgId = savedInstanceState.getString("msg_id");

		// initViews must run first because initContent uses the views it finds.
		initViews();
		initContent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("msg_id", msgId);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	private void initViews() {
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		webView = (WebView) findViewById(R.id.WebView_H5);
		adImage = (ImageView) findViewById(R.id.ImageView_Ad);
		adCloseButton = (ImageView) findViewById(R.id.ImageView_Close);
		adLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_Ad);
	}
	
	private void initContent() {
		titleLayout.setTitle(R.string.message_detail);
		titleLayout.setRightTitleIcon(R.drawable.zs_share_icon);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int id) {
				// Id 0 closes the screen and id 1 opens the share sheet.
				if(id == 0) {
					finish();
				} else if(id ==1) {
					share();
				}
			}
		});
		adImage.setOnClickListener(this);
		adCloseButton.setOnClickListener(this);

		setupWebView();
		webView.loadUrl(AppConfig.pushInfoUrl + msgId);
		// The ad request runs alongside the page load and does not wait for it.
		loadAdInfo();
	}
	
	private void share() {
		CommShareInfo shareInfo = new CommShareInfo();
		shareInfo.setTitle(msgTitle);
		// sharePushInfoUrl is a format string that receives msgId.
		String url = String.format(AppConfig.sharePushInfoUrl,msgId);
		shareInfo.setUrl(url);
		Intent intent = new Intent();
		intent.setClass(this, ShareActivity.class);		
		intent.putExtra("shared_info", shareInfo);
		startActivity(intent);
		overridePendingTransition(R.anim.shared_open, 0);
		Logger.e("onSuccess", "Push、"+msgTitle+"\n"+url+"--");
	}


	@Override
	public void finish() {
		super.finish();
		// Runs on every exit path, including the title close and the back fallback, so the event
		// is posted once per close.
		UserSession.getInstance().getBus().post(new MsgIdEvent(msgId));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
	
	private void loadAdInfo() {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// The user id and token arrive in LoadAdTask as params[0] and params[1].
		new LoadAdTask().execute(userInfo.getUserId(),userInfo.getToken());
	}
	
	private void loadAdImage() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).cacheInMemory(true)
			.showImageOnLoading(R.drawable.banner_index_default)
			.showImageOnFail(R.drawable.banner_index_default)
			.showImageForEmptyUri(R.drawable.banner_index_default)
			.build();
		ImageLoader.getInstance().displayImage(adInfo.getCoverImg(), adImage, options);
	}
	
	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

		// Downloads are not handled in the WebView; their URL is handed to the external browser.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				DeviceUtils.launchBrowser(MessageDetailH5Activity.this, url);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
			
			// Maps each console level to the Log priority of the same rank; returning true tells
			// the WebView the message is handled.
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
					Log.d("MessageDetailH5Activity", String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
				} else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG
						|| consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
					Log.i("MessageDetailH5Activity", String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
				} else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
					Log.w("MessageDetailH5Activity", String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
				} else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
					Log.e("MessageDetailH5Activity", String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
				}
				return true;
			}
			
			
			// Shows a JS alert as a non-cancelable native dialog; result.confirm is called only
			// from the OK button, so the page's alert call stays pending until it is tapped.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetailH5Activity.this);
				builder.setMessage(message);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				builder.setCancelable(false).create().show();
				return true;
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				
			}
		});


		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d("BankkaActivity", "onPageFinished");
				// Marks the page loaded on the first finished load unless pageFailed is already
				// set.
				if(!pageLoaded && !pageFailed){
					pageLoaded = true;
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d("BankkaActivity", "onPageStarted");
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.d("BankaError", "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// the default implementation cancels the request
				super.onReceivedSslError(view, handler, error);
			}
			
			// http and https (both start with "http"), file and about:blank stay in the WebView by
			// returning false; any other scheme, e.g. tel:, goes to the external browser and
			// returns true.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				if (Uri.parse(url).getScheme().startsWith("file") 
						|| Uri.parse(url).getScheme().startsWith("http") 
						|| "about:blank".equals(url))
					result = false;
				else {
					DeviceUtils.launchBrowser(MessageDetailH5Activity.this, url);
					result = true;
				}
				return result;
			}
			
		});
	}
	
	
	/**
	 * doInBackground fetches the ad for this msgId, and onPostExecute applies the result to the
	 * banner views.
	 */
	class LoadAdTask extends AsyncTask<String , Void, MsgAdResponse>{

		@Override
		protected MsgAdResponse doInBackground(String... params) {
			String userId = params[0];
			String token = params[1];
			return GeneralApi.getMsgAd(userId, token, msgId);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(MsgAdResponse result) {
			super.onPostExecute(result);
			// A null or failed response leaves the banner as it is.
			if(result == null || !result.isSuccessful()) {
				
			} else {
				adInfo = result.getResult();

				// A successful response without a cover image hides the banner instead of showing
				// an empty one.
				if(!StringUtils.isEmpty(adInfo.getCoverImg())){

					adLayout.setVisibility(View.VISIBLE);
					loadAdImage();
				} else {
					adLayout.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	protected boolean pageLoaded = false;
	protected boolean pageFailed = false;

	@Override
	public void onClick(View v) {
		// adOpenType 0 does nothing, 1 opens adUrl, and 2 opens productInfoUrl followed by
		// adTagid; both pages open in BaseH5Activity with the notice title.
		if(v.getId() == R.id.ImageView_Ad){
			if(adInfo.getAdOpenType() == 0) {
				
			} else if(adInfo.getAdOpenType() == 1) {
				Intent intent = new Intent(MessageDetailH5Activity.this, BaseH5Activity.class);
				intent.putExtra("title", getString(R.string.notice_detail));
				intent.putExtra("url", adInfo.getAdUrl());
				startActivity(intent);
			} else if(adInfo.getAdOpenType() == 2) {
				String url = AppConfig.productInfoUrl + adInfo.getAdTagid();

				Intent intent = new Intent(MessageDetailH5Activity.this, BaseH5Activity.class);
				intent.putExtra("title", getString(R.string.notice_detail));
				intent.putExtra("url", url);
				startActivity(intent);
			}
		} else if(v.getId() == R.id.ImageView_Close){
			// The close icon only hides the banner, and adInfo is kept.
			if(adLayout.getVisibility() == View.VISIBLE) {
				adLayout.setVisibility(View.GONE);
			}
		}
	}

}
