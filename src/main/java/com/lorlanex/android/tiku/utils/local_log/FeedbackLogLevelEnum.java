package com.lorlanex.android.tiku.utils.local_log;

/**
 * The level a feedback is filed under.
 */
public enum FeedbackLogLevelEnum {
    /**
     * The only level, so every feedback is filed as a crash.
     */
    CRASH
}
