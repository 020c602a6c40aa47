/*
 * Shows a web page in a WebView under a title, both passed as intent extras by the static BaseH5
 * helper. onCreate sets the title, makes the left title button close the screen, sets up the
 * WebView, then loads the URL. Back presses step through the page history before leaving the
 * screen, and onDestroy releases the WebView. Downloads, and links whose scheme is not file or
 * http(s) and are not about:blank, go to DeviceUtils.launchBrowser instead of loading in place.
 */
package com.pritatra.wood.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatra.wood.R;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.TitleLayout;

/**
 * Shows the web page of the "url" extra under the "title" extra.
 */
public class BaseH5Activity extends BaseActivity {
    private TitleLayout titleLayout;
    private WebView webView;

    /**
     * The "title" and "url" keys set here are the ones onCreate reads back.
     */
    public static void BaseH5(Context context, String title, String url) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_h5);

        titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        webView = (WebView) findViewById(R.id.WebView_H5);

        titleLayout.setTitle(getIntent().getStringExtra("title"));
        titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
            @Override
            public void onTitleClick(int index) {
                // Index 0 is the left title item; other indices do nothing.
                if (index == 0) {
                    finish();
                }
            }
        });
        // Settings, download listener and client must be in place before loadUrl, so they apply to
        // the first page too.
        setupWebView();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed with the screen and must not be used after this.
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page while the WebView has history; only on the first page
        // does it leave the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // Pages that rely on scripts and DOM storage need both enabled to work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // Downloads are not handled in the app; the link goes to
                // DeviceUtils.launchBrowser.
                DeviceUtils.launchBrowser(BaseH5Activity.this, url);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView loading the URL; false lets it load in place.
            // Because "https" also starts with "http", one check covers both.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // file, http and https pages and about:blank stay in the WebView; any other
                // scheme goes to the external browser.
                if (!Uri.parse(url).getScheme().startsWith("file")
                        && !Uri.parse(url).getScheme().startsWith("http")
                        && !"about:blank".equals(url)) {
                    DeviceUtils.launchBrowser(BaseH5Activity.this, url);
                    return true;
                }
                return false;
            }
        });
    }
}
