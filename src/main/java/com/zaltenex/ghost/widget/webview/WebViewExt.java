/*
 * A WebView that queues JavaScript until the page is marked loaded, with JavaScript enabled,
 * default caching, mixed-content compatibility on API 21 and up, and a WebViewClientExt installed.
 * loadPage and reloadPage clear the loaded flag and drop queued scripts before loading. runScript
 * then either queues a script or runs it at once through loadUrl. onPageLoaded sets the flag and
 * flushes the queue in order. Touch handling can be switched off with setTouchable.
 */
package com.zaltenex.ghost.widget.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.lorlanex.android.highavailable.webview.HAWebView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * WebViewExt offers some new feature like loadJs safely.
 *
 * New Feature:
 *       1. loadJs message while webView loadUrl, no need to wait page loaded finish.
 *       2. webView loadUrl first, and loadJs message second, js could be run safely.
 *
 * */
public class WebViewExt extends HAWebView {

    private boolean touchable = true;

    /**
     * False from each loadPage or reloadPage call until onPageLoaded runs.
     */
    private boolean pageLoaded = false;

    /**
     * Scripts already carrying the javascript: prefix, kept in the order runScript received them.
     */
    private List<String> pendingScripts = new ArrayList<>();

    public WebViewExt(Context context) {
        super(context);
        configureWebView();
    }

    public WebViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
    }

    public WebViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureWebView();
    }

    private void configureWebView(){
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebViewClient(new WebViewClientExt());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    public synchronized void loadPage(String url) {
        // Dropping queued scripts here stops scripts meant for the previous page from running
        // against the new one.
        pageLoaded = false;
        pendingScripts.clear();
        super.loadUrl(url);
    }

    public synchronized void reloadPage(){
        pageLoaded = false;
        pendingScripts.clear();
        super.reload();
    }

    public synchronized void runScript(String script) {
        // The prefix makes the script a javascript: URL, so loadUrl evaluates it in the current
        // page.
        script = "javascript:" + script;
        if(!pageLoaded) {
            pendingScripts.add(script);
        } else {
            super.loadUrl(script);
        }
    }

    protected void onPageLoaded(String url) {
        // The flag is set before flushing, so scripts that arrive afterwards run directly and are
        // not queued.
        pageLoaded = true;
        flushPendingScripts();
    }

    private synchronized void flushPendingScripts(){
        for(String pending : pendingScripts) {
            super.loadUrl(pending);
        }
        // The list is cleared after the loop, not during it, so iteration never sees it change.
        pendingScripts.clear();
    }

    /**
     * 是否响应用户的触屏事件
     * @param touchable true：可触摸，false：屏蔽
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off, the event is not passed to super, so the view does not scroll or
        // click on it.
        if (touchable) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }
}
