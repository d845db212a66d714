/*
 * Shows one fixed string in the shared plain layout, with no input, no start helper and no logic
 * beyond onCreate.
 */
package com.lorlanex.android.tiku.sso;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The phone verification screen, as a plain screen.
 */
public class PhoneVerifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act_plain must contain tv_plain, or findViewById returns null and setText throws.
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        text.setText(R.string.phone_verify);
    }
}
