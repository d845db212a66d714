/*
 * Extends BaseConstant with prefValue, which TikuApp loads from EduPrefStore at startup.
 */
package com.lorlanex.android.tiku;

import com.lorlanex.android.platform.base.BaseConstant;

public class Constants extends BaseConstant {

    public static String prefValue;
}
