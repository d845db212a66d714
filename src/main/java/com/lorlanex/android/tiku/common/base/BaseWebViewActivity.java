package com.lorlanex.android.tiku.common.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base of the app's web screens: a WebView with JavaScript on that loads the intent's "url" once
 * the subclass's onCreate has added its JavaScript interfaces.
 */
public class BaseWebViewActivity extends BaseActivity {

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy; mWebView must not be used after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
