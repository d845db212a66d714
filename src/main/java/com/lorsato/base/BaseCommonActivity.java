/*
 * Abstract base activity that registers itself with ActivitiesStack on creation, and with
 * AppRuntime on both creation and resume.
 */
package com.lorsato.base;

import android.os.Bundle;

import com.lorlanex.android.platform.base.BaseActivity;

/**
 * Description : 通用基类.
 */
public abstract class BaseCommonActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitiesStack.getInstance().setTopActivity(this);
        AppRuntime.getInstance().setActivity(this);
    }

    @Override
    protected void onResume() {
        // onCreate does not run again when the user returns to this activity, so registering here
        // keeps AppRuntime pointing at the activity most recently resumed.
        AppRuntime.getInstance().setActivity(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
