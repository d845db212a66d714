/*
 * A placeholder screen: buildIntent carries a title, and onCreate shows that title as the only
 * text of act_plain.
 */
package com.lorlanex.android.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The list of past mock exams, as a plain screen that shows what it was handed.
 */
public class HistoryTestExamActivity extends BaseActivity {

    public static final String EXTRA_TITLE = "title";

    /**
     * The title is the only extra the screen reads.
     */
    public static Intent buildIntent(Context context, String title) {
        return new Intent(context, HistoryTestExamActivity.class).putExtra(EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        // A missing title shows an empty view, since TextView treats null as empty text.
        text.setText(getIntent().getStringExtra(EXTRA_TITLE));
    }
}
