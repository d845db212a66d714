/*
 * A placeholder screen: it fills the single text view of act_plain with the course_manager string,
 * formatted with the two flags it was opened with.
 */
package com.lorlanex.android.tiku.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The course manager, as a plain screen that shows what it was opened with.
 */
public class CourseManagerActivity extends BaseActivity {

    public static final String EXTRA_FROM_WELCOME = "from_welcome";
    public static final String EXTRA_GO_HOME_AFTER = "go_home_after";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        // Both flags default to false when the opener didn't set them; they are only displayed and
        // decide nothing here.
        text.setText(getString(R.string.course_manager, getIntent().getBooleanExtra(EXTRA_FROM_WELCOME, false),
                getIntent().getBooleanExtra(EXTRA_GO_HOME_AFTER, false)));
    }
}
