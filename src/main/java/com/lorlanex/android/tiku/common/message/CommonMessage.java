package com.lorlanex.android.tiku.common.message;

/**
 * A message posted on the EventBus to tell the screens what happened in the background.
 */
public class CommonMessage {

    public enum Type {
        /** The chapter and knowledge update failed. */
        ON_UPDATE_FAIL
    }

    /**
     * Receivers tell messages apart by this type alone.
     */
    public final Type type;

    public CommonMessage(Type type) {
        this.type = type;
    }
}
