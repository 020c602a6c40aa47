/*
 * Shows a notice's web page in a WebView beneath a header with the issuer's name, industry and a
 * follow button. The notice arrives as a parcel under "product_info" and is restored from saved
 * state. onCreate binds views, then setupViews fills the header, configures the WebView and loads
 * the link URL, or the plain URL when no link is set. The title's right icon opens
 * ShareThroughNoticeActivity with a share URL built from the same notice. The follow button runs
 * AttentTask; on success the button disables itself and an UpdateEvent is posted on the session
 * bus.
 */
package com.pritatra.wood.ui.h5;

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
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.ThroughApi;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Md5Utils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.data.entity.through.ThroughListInfo;
import com.pritatra.wood.data.entity.through.ThroughNoticeInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.UpdateEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.live.CompanyLiveListActivity;
import com.pritatra.wood.view.TitleLayout;

/**
 * 公文 详情页面
 */
public class SharedAttentH5Activity extends BaseActivity implements
        View.OnClickListener {
    private TitleLayout titleLayout;

    private WebView webView;

    /**
     * Set in onCreate and read by setupViews, both click handlers and the AttentTask arguments; it
     * must be assigned before setupViews runs.
     */
    private ThroughNoticeInfo noticeInfo;

    private TextView nameView;
    private TextView industryView;
    private ImageView attentButton;

    /**
     * pageLoaded turns true on the first finished page load unless loadFailed is already true;
     * once true, it stays true.
     */
    protected boolean pageLoaded = false;
    protected boolean loadFailed = false;

    /**
     * 根据公文得到分享URL
     */
    private String buildShareUrl(final ThroughNoticeInfo noticeInfo) {
        // Without a link URL, the notice URL gets "&share=share" appended: "...?id=5" becomes
        // "...?id=5&share=share". A non-empty link URL is returned as is.
        if (StringUtils.isEmpty(noticeInfo.getLinkurl())) {
            return noticeInfo.getUrl() + "&share=share";
        } else {
            return noticeInfo.getLinkurl();
        }
    }

    /**
     * 根据公文得到DETAIL URL
     */
    private String getLinkOrUrl(final ThroughNoticeInfo noticeInfo) {
        // Same choice as buildShareUrl but without the share suffix; this is the URL loaded into
        // the WebView.
        if (StringUtils.isEmpty(noticeInfo.getLinkurl())) {
            return noticeInfo.getUrl();
        } else {
            return noticeInfo.getLinkurl();
        }
    }

    private void updateAttentState(final String attent) {
        Logger.d("Attent", "Attent3 = " + attent);
        // Only the string "0" enables the button. Any other value, null included, disables it,
        // because equals is called on the literal.
        if ("0".equals(attent)) {
            attentButton.setEnabled(true);
        } else {
            attentButton.setEnabled(false);
        }
    }

    private void bindViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        webView = (WebView) findViewById(R.id.WebView_H5);

        nameView = (TextView) findViewById(R.id.TextView_Through_Name);
        industryView = (TextView) findViewById(R.id.TextView_Through_Industry);
        attentButton = (ImageView) findViewById(R.id.ImageView_Through_Attent);
    }

    private void setupViews() {
        titleLayout.setTitle(R.string.notice_detail);
        titleLayout.setRightTitleIcon(R.drawable.top_share);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int which) {
                // which 0 closes the page, and 1, the share icon set above, opens the share panel;
                // other values are ignored.
                if (which == 0) {
                    finish();
                } else if (which == 1) {
                    CommShareInfo shareInfo = new CommShareInfo();
                    shareInfo.setTitle(noticeInfo.getTitle());
                    shareInfo.setDesc(noticeInfo.getDirectname());
                    shareInfo.setUrl(buildShareUrl(noticeInfo));
                    // The cover image URL goes through Md5Utils.getImgUrl with 337 and 190.
                    // ShareThroughNoticeActivity looks for this exact string's hash code in its
                    // image cache, so the two must match.
                    shareInfo.setImgUrl(Md5Utils.getImgUrl(noticeInfo.getCoverimg(), 337, 190));
                    Intent intent = new Intent();
                    intent.setClass(SharedAttentH5Activity.this,
                            ShareThroughNoticeActivity.class);
                    intent.putExtra("shared_info", shareInfo);
                    startActivity(intent);
                    // Pairs with the shared_close exit animation played in
                    // ShareThroughNoticeActivity.finish.
                    overridePendingTransition(R.anim.shared_open, 0);
                }
            }
        });

        nameView.setText(noticeInfo.getDirectname());
        industryView.setText(noticeInfo.getDirectindustry());
        updateAttentState(noticeInfo.getIsattented());

        findViewById(R.id.RelativeLayout_Attent_Through)
                .setOnClickListener(this);
        attentButton.setOnClickListener(this);

        // Settings and clients are installed before loadUrl, so the first page load already goes
        // through them.
        setupWebView();
        webView.loadUrl(getLinkOrUrl(noticeInfo));
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // Enables JavaScript and DOM storage; the chrome client below handles the page's console
        // output and alert() calls.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Downloads are not handled inside the WebView; the download URL goes to
        // DeviceUtils.launchBrowser instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                DeviceUtils.launchBrowser(SharedAttentH5Activity.this, url);
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console levels map to log levels: DEBUG to d, LOG and TIP to i, WARNING to w,
                // ERROR to e. Returning true marks each message as handled.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
                    Log.d("ShareH5Activity", String.format("%s -- From line %s of %s",
                            consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG
                        || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
                    Log.i("ShareH5Activity", String.format("%s -- From line %s of %s",
                            consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                    Log.w("ShareH5Activity", String.format("%s -- From line %s of %s",
                            consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Log.e("ShareH5Activity", String.format("%s -- From line %s of %s",
                            consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
                }
                return true;
            }
            @Override
            @Deprecated
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, so its button is the only way out; the button
                // calls result.confirm(), and until then the page's alert call stays blocked.
                // Returning true tells the WebView not to show its own dialog.
                AlertDialog.Builder b = new AlertDialog.Builder(SharedAttentH5Activity.this);
                b.setMessage(message);
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false).create().show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // pageLoaded is the only state this client changes; the other callbacks log and defer to
        // the default behavior.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("BankkaActivity", "onPageFinished");
                if (!pageLoaded && !loadFailed) {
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
                Log.d("BankaError", "errorCode=" + errorCode + ",description="
                        + description + ",failingUrl=" + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels loads with certificate errors
                super.onReceivedSslError(view, handler, error);
            }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
	            // Schemes starting with "file" or "http" (which covers https), and the exact URL
	            // about:blank, stay in the WebView by returning false. Anything else, such as
	            // "tel:123", goes to DeviceUtils.launchBrowser, and returning true stops the
	            // WebView from loading it.
	            if (!Uri.parse(url).getScheme().startsWith("file") && !Uri.parse(url).getScheme().startsWith("http")
	                    && !"about:blank".equals(url)) {
	            	DeviceUtils.launchBrowser(SharedAttentH5Activity.this, url);
	                ret = true;
	            }
	            return ret;
			}
            
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 1 with RESULT_OK, taking the new follow state from the
        // "attent" extra.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String attent = data.getStringExtra("attent");
            Logger.d("Attent", "Attent2 = " + attent);
            updateAttentState(attent);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the header opens CompanyLiveListActivity with a ThroughListInfo that holds only
        // the issuer's id and name.
        if (v.getId() == R.id.RelativeLayout_Attent_Through) {
            ThroughListInfo info = new ThroughListInfo();
            info.setId(noticeInfo.getDirectid());
            info.setName(noticeInfo.getDirectname());
            Intent intent = new Intent(this, CompanyLiveListActivity.class);
            intent.putExtra("through_info", info);
            startActivity(intent);
        } else if (v.getId() == R.id.ImageView_Through_Attent) {
            // The user id and token come from the current UserSession at the moment of the click.
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // The argument order matches params[0..3] in AttentTask.doInBackground.
            new AttentTask().execute(userInfo.getUserId(), userInfo.getToken(),
                    noticeInfo.getDirectid(), "1");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_attent);
        noticeInfo = getIntent().getParcelableExtra("product_info");
        if (savedInstanceState != null) {
            noticeInfo = savedInstanceState.getParcelable("product_info");
        }
        bindViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy runs after super.onDestroy and releases the WebView's resources once the
        // activity is finished.
        webView.destroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("product_info", noticeInfo);
    }

    class AttentTask extends AsyncTask<String, Void, BaseHttpResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BaseHttpResponse doInBackground(String... params) {
            // Passes the four arguments straight through, in the order execute received them.
            return ThroughApi.AttentThrough(params[0], params[1], params[2],
                    params[3]);
        }

        @Override
        protected void onPostExecute(BaseHttpResponse result) {
            super.onPostExecute(result);
            // A null response counts as a network error. A successful one disables the follow
            // button and posts an UpdateEvent; a failed one toasts the server's message.
            if (result == null) {
                showNetworkError();
            } else {
                if (result.isSuccessful()) {
                    attentButton.setEnabled(false);
                    UserSession.getInstance().getBus().post(new UpdateEvent());
                } else {
                    toastMessage(result.getMsg());
                }
            }
        }
    }
    
}
