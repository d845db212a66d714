/*
 * Shows a mock paper's brief as one line of text: a caller builds the launch intent with
 * buildIntent, and onCreate reads the paper id back from the same extra and formats it into the
 * paper_brief string.
 */
package com.lorlanex.android.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The brief of a mock paper, as a plain screen that shows what it was handed.
 */
public class PaperBriefActivity extends BaseActivity {

    public static final String EXTRA_PAPER_ID = "paper_id";

    /**
     * The id travels as a String extra, so onCreate has to read it with getStringExtra under the
     * same key.
     */
    public static Intent buildIntent(Context context, String paperId) {
        return new Intent(context, PaperBriefActivity.class).putExtra(EXTRA_PAPER_ID, paperId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        text.setText(getString(R.string.paper_brief, getIntent().getStringExtra(EXTRA_PAPER_ID)));
    }
}
