/*
 * Opens a url in an in-app browser: createIntent puts the url in the intent, adding a new-task
 * flag when the caller is not an activity, and onCreate reads it back, shows it as the title and
 * loads it in a JavaScript-enabled WebView that exposes CommonJs.
 */
package com.lorlanex.android.tiku.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.web.CommonJs;

/**
 * The in-app browser: shows the page of the url it was handed, with the url as its title; the
 * page can call the app's {@link CommonJs} as injectObject.
 */
public class BrowseActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, BrowseActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, String url) {
        context.startActivity(createIntent(context, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_browse);
        String url = getIntent().getStringExtra(EXTRA_URL);
        setTitle(url);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The interface is added before loadUrl so the page's scripts can reach injectObject from
        // the first load.
        webView.addJavascriptInterface(new CommonJs(this), "injectObject");
        webView.loadUrl(url);
    }
}
