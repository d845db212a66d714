/*
 * Offers a static start helper and, once shown, puts the sms_login text into the shared plain
 * layout. No login is performed in this screen.
 */
package com.lorlanex.android.tiku.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The SMS login screen, as a plain screen.
 */
public class SmsLoginActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SmsLoginActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        text.setText(R.string.sms_login);
    }
}
