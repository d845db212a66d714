package com.lorlanex.android.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The ten-thousand-person mock exam, as a plain screen that shows what it was handed.
 */
public class TenThousandSimExamActivity extends BaseActivity {

    public static final String EXTRA_EXAM_ID = "exam_id";

    /**
     * Set when the exam is opened from the welcome screen.
     */
    public static boolean launchedFromWelcome;

    /**
     * The id is stored as a long, so it must be read back with getLongExtra.
     */
    public static Intent buildIntent(Context context, long examId) {
        return new Intent(context, TenThousandSimExamActivity.class).putExtra(EXTRA_EXAM_ID, examId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        // An intent without the id shows exam 0, the default passed here.
        text.setText(getString(R.string.sim_exam, getIntent().getLongExtra(EXTRA_EXAM_ID, 0)));
    }
}
