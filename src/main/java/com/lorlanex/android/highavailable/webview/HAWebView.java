/*
 * Adds no behaviour of its own; the three constructors pass straight to WebView, so the view can
 * be made in code or inflated from XML, with or without a default style attribute.
 */
package com.lorlanex.android.highavailable.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that the high-availability web screens build on.
 */
public class HAWebView extends WebView {

    public HAWebView(Context context) {
        super(context);
    }

    public HAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HAWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
