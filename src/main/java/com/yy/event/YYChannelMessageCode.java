package com.yy.event;

/**
 * Codes of the channel messages.
 */
public enum YYChannelMessageCode {
    /**
     * The only code; each message subclass returns one from messageCode.
     */
    MSG_CHANNEL_MICQUEUE,
}
