package com.lorlanex.android.tiku.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.lorlanex.android.tiku.common.base.BaseActivity;

/**
 * The home screen, as a plain screen that shows the tab it was opened on.
 */
public class HomeActivityV3 extends BaseActivity {

    public static final String EXTRA_TAB_INDEX = "tab_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_plain);
        TextView text = findViewById(R.id.tv_plain);
        text.setText(getString(R.string.home_tab, getIntent().getIntExtra(EXTRA_TAB_INDEX, 0)));
    }
}
