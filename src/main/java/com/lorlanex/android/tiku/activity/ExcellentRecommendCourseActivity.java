/*
 * A placeholder screen for recommended courses. buildIntent packs an activity id and a source
 * module into the intent. onCreate shows the id through the recommend_course string in the single
 * text view of act_plain.
 */
package com.lorlanex.android.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * An activity of recommended courses, as a plain screen that shows what it was handed.
 */
public class ExcellentRecommendCourseActivity extends BaseActivity {

    public static final String EXTRA_ACTIVITY_ID = "activity_id";
    public static final String EXTRA_SOURCE_MODULE = "source_module";

    /**
     * The id is read back with getIntExtra, so it must stay an int extra.
     */
    public static Intent buildIntent(Context context, int activityId, String sourceModule) {
        return new Intent(context, ExcellentRecommendCourseActivity.class)
                .putExtra(EXTRA_ACTIVITY_ID, activityId).putExtra(EXTRA_SOURCE_MODULE, sourceModule);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        // Only the activity id is shown; the source module travels in the intent but is not read
        // here, and a missing id reads as 0.
        text.setText(getString(R.string.recommend_course, getIntent().getIntExtra(EXTRA_ACTIVITY_ID, 0)));
    }
}
