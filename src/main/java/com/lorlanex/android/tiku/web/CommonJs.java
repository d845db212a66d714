/*
 * Exposes login() to page scripts through the JavascriptInterface annotation. It starts
 * LoginActivity from the stored context with FLAG_ACTIVITY_NEW_TASK, which Android requires when
 * that context is not an Activity.
 */
package com.lorlanex.android.tiku.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.lorlanex.android.tiku.sso.LoginActivity;

public class CommonJs {

    private Context context;

    public CommonJs(Context context){
        this.context = context;
    }

    @JavascriptInterface
    public void login() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
