/*
 * Stand-in for ijkplayer's DebugLog (not served by a registry): hands on to android.util.Log.
 */
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

import java.util.Locale;

public class DebugLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void ifmt(String tag, String fmt, Object... args) {
        Log.i(tag, String.format(Locale.US, fmt, args));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
