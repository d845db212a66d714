package com.zaltenex.ghost.widget.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells a WebViewExt that its page has loaded, so the scripts queued for the page run.
 */
public class WebViewClientExt extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Other WebViews get the default handling only.
        if (view instanceof WebViewExt) {
            ((WebViewExt) view).onPageLoaded(url);
        }
    }
}
