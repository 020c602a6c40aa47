/*
 * Shows one notice as a web page built from the CommShareInfo passed under "shared_info", which
 * saved state overrides when the activity is recreated. Setup strips the "&share=share" marker the
 * list screen may add and loads the result into a WebView with JavaScript and DOM storage on. The
 * title's right icon opens ShareThroughNoticeActivity with the same, unstripped info. Downloads
 * and links outside file, http and about:blank go to DeviceUtils.launchBrowser, and page alerts
 * become native dialogs.
 */
package com.pritatra.wood.ui.through;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.CommShareInfo;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.h5.ShareThroughNoticeActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.view.TitleLayout;

public class ThroughNoticeDetailActivity extends BaseActivity {
    private TitleLayout titleLayout;
    private WebView webView;

    private CommShareInfo shareInfo;
    /**
     * pageFinished is set once by onPageFinished and not cleared afterwards; it is not set while
     * loadFailed is true.
     */
    protected boolean pageFinished = false;
    protected boolean loadFailed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_through_notice_detail);

        shareInfo = getIntent().getParcelableExtra("shared_info");
        if (savedInstanceState != null) {
            shareInfo = savedInstanceState.getParcelable("shared_info");
        }
        initViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy so that its resources are released when
        // the activity ends.
        webView.destroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("shared_info", shareInfo);
    }

    private void initViews() {
        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        webView = (WebView) findViewById(R.id.WebView_H5);
    }

    private void setupViews() {
        titleLayout.setTitle(shareInfo.getHeadTitle());
        titleLayout.setRightTitleIcon(R.drawable.top_share);
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                if (index == 0) {
                    finish();
                } else if (index == 1) {
                    Intent intent = new Intent();
                    intent.setClass(ThroughNoticeDetailActivity.this, ShareThroughNoticeActivity.class);
                    intent.putExtra("shared_info", shareInfo);
                    startActivity(intent);
                    // The share screen opens with the shared_open animation and no exit animation
                    // for this screen.
                    overridePendingTransition(R.anim.shared_open, 0);
                }
            }
        });
        setupWebView();
        String url = shareInfo.getUrl();
        if (url.endsWith("&share=share")) {
            webView.loadUrl(url.substring(0, url.lastIndexOf("&")));
        } else {
            webView.loadUrl(url);
        }
        Logger.d("ShareH5Activity", "url = " + url);
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Any download the page starts is handed to the external browser instead of being fetched
        // by the WebView.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
                DeviceUtils.launchBrowser(ThroughNoticeDetailActivity.this, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Deprecated
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Maps each console level to the matching Log priority. Returning true marks the
                // message as handled by this client.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
                    Log.d("ShareH5Activity", String.format(
                            "%s -- From line %s of %s", consoleMessage.message(),
                            consoleMessage.lineNumber(), consoleMessage.sourceId()));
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
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, so its single button is the only way out. That
                // button calls result.confirm(), which lets the page's blocked alert() return.
                // Returning true tells WebView that the app shows the alert itself.
                AlertDialog.Builder b = new AlertDialog.Builder(ThroughNoticeDetailActivity.this);

                b.setMessage(message);
                b.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();

                return true;
            }

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("BankkaActivity", "onPageStarted");
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("BankkaActivity", "onPageFinished");
                if (!pageFinished && !loadFailed) {
                    pageFinished = true;
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Load errors are only logged; the page shown is left as the WebView renders it.
                Log.d("BankaError", "errorCode=" + errorCode
                        + ",description=" + description
                        + ",failingUrl=" + failingUrl);
            }

            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                // A scheme starting with file or http (so https too), or the URL about:blank,
                // stays in the WebView by returning false. Any other URL is handed to
                // launchBrowser and returns true, so the WebView does not load it; for example,
                // "tel:123" has scheme "tel" and is handed off.
                if (!Uri.parse(url).getScheme().startsWith("file")
                        && !Uri.parse(url).getScheme().startsWith("http")
                        && !"about:blank".equals(url)) {
                    DeviceUtils.launchBrowser(ThroughNoticeDetailActivity.this, url);
                    handled = true;
                }
                return handled;
            }
        });
    }
}
