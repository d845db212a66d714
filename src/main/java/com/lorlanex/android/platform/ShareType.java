package com.lorlanex.android.platform;

/**
 * Where a share goes: WEIXIN is a chat (session), TIMELINE the moments timeline.
 */
public enum ShareType {
    WEIXIN,
    TIMELINE
}
