package com.zaltenex.liveclass.component.log;

import android.os.Environment;

import java.io.File;

/**
 * Where each live-class module keeps its logs: under external storage, liveclass/&lt;name&gt;/.
 */
public class Path {

    private static String getModulePath(String name) {
        // Joined as strings, e.g. name "chat" gives the external storage path plus
        // "/liveclass/chat".
        return Environment.getExternalStorageDirectory() + File.separator + "liveclass" + File.separator + name;
    }

    /** The module's own log file (HqbLog rotates it to .1, .2 ...). */
    public static String getLogPath(String name) {
        // E.g. "chat" gives ".../liveclass/chat/log/chat.log"; no folder is created here.
        return getModulePath(name) + File.separator + "log" + File.separator + name + ".log";
    }

    /** The directory the media and YY SDKs write their logs to. */
    public static String getSdkLogPath(String name) {
        return getModulePath(name) + File.separator + "sdklog";
    }
}
