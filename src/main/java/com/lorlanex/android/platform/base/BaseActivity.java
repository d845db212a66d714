package com.lorlanex.android.platform.base;

import android.app.Activity;

/**
 * Base of the library's screens; subclasses hook into onCreate, onResume and onDestroy.
 */
public abstract class BaseActivity extends Activity {
}
