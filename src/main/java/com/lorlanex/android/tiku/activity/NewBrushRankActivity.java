package com.lorlanex.android.tiku.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The ranking of question brushing, as a plain screen that shows what it was handed.
 */
public class NewBrushRankActivity extends BaseActivity {

    /**
     * Carries no extras, so every launch shows the same screen.
     */
    public static Intent buildIntent(Context context) {
        return new Intent(context, NewBrushRankActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        // The text is fixed; nothing from the intent is read here.
        text.setText(R.string.brush_rank);
    }
}
