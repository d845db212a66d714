/*
 * Holds the numbers that pick a live-class channel and lesson, plus a display name, in an
 * immutable value that is Serializable so it can be carried as an Intent extra.
 */
package com.lorlanex.android.tiku.utils;

import java.io.Serializable;

/**
 * The live-class channel that a link enters.
 */
public class ChannelHelper {

    public static class ChannelParams implements Serializable {

        public final long sid;
        public final long ssid;
        public final String name;
        public final long lessonId;

        public ChannelParams(long sid, long ssid, String name, long lessonId) {
            this.sid = sid;
            this.ssid = ssid;
            this.name = name;
            this.lessonId = lessonId;
        }

        @Override
        public String toString() {
            // The name is left out, so sid 1, ssid 2 and lessonId 3 give "1/2 lesson 3".
            return sid + "/" + ssid + " lesson " + lessonId;
        }
    }
}
