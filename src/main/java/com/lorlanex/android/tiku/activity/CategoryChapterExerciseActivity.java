/*
 * A placeholder screen: it fills the single text view of act_plain with the chapter_exercise
 * string, formatted with the arrow title and permission extras.
 */
package com.lorlanex.android.tiku.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The exercise of a chapter, as a plain screen that shows what it was handed.
 */
public class CategoryChapterExerciseActivity extends BaseActivity {

    public static final String EXTRA_ARROW_TITLE = "arrow_title";
    public static final String EXTRA_PERMISSION = "permission";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        // A missing permission extra reads as 0 and a missing title as null; both are only shown,
        // nothing else acts on them.
        text.setText(getString(R.string.chapter_exercise, getIntent().getStringExtra(EXTRA_ARROW_TITLE),
                getIntent().getIntExtra(EXTRA_PERMISSION, 0)));
    }
}
