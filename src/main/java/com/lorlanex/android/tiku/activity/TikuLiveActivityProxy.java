/*
 * Shows a live class's entry as one line of text: buildIntent puts the channel params into the
 * intent, and onCreate reads them back under the same key and formats them into the live_class
 * string.
 */
package com.lorlanex.android.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;
import com.lorlanex.android.tiku.utils.ChannelHelper;

/**
 * The entry of a live class, as a plain screen that shows what it was handed.
 */
public class TikuLiveActivityProxy extends BaseActivity {

    public static final String EXTRA_CHANNEL_PARAMS = "channel_params";

    public static Intent buildIntent(Context context, ChannelHelper.ChannelParams params) {
        return new Intent(context, TikuLiveActivityProxy.class).putExtra(EXTRA_CHANNEL_PARAMS, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        // The params are read back as a Serializable and passed whole as the format argument, so
        // the text shows whatever that object formats to.
        text.setText(getString(R.string.live_class, getIntent().getSerializableExtra(EXTRA_CHANNEL_PARAMS)));
    }
}
