/*
 * Loads the "url" extra in a WebView. A progress bar hides itself at 100 percent, and the activity
 * title follows the page title. Back steps through the page history before leaving the activity.
 * The WebView is destroyed together with the activity.
 */
package com.beldetor.uni.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.beldetor.library.util.Utils;
import com.beldetor.uni.R;

/**
 * A web page (privacy policy, install guide): shows the page of the "url" extra. Back goes back
 * in the page's history first.
 */
public class PrivacyPolicyActivity extends Activity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        progressBar = (ProgressBar) findViewById(R.id.progressPrivacyPolicy);
        webView = (WebView) findViewById(R.id.webViewPrivacyPolicy);
        // JavaScript and DOM storage are enabled so that script-driven pages render.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links inside this WebView instead of handing them to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows again whenever a load reports less than 100, for example after
                // following a link.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        webView.loadUrl(Utils.toString(getIntent().getStringExtra("url")));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView stops loading and frees its resources
        // together with the page.
        webView.destroy();
        super.onDestroy();
    }
}
