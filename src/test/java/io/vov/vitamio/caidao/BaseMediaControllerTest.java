/*
 * Drives BaseMediaController in landscape through a subclass that records brightness, volume and
 * seek calls in calls and reports a fixed position of 10 s. touch() plays a gesture as down, two
 * moves and up, then idles the main looper for a second so delayed work runs. The first test maps
 * a horizontal swipe to a seek, a left vertical swipe to brightness, a right vertical swipe to
 * volume, and a still touch to a click. The second checks that BrightnessManager applies a saved
 * user value and restores the system setting.
 */
package io.vov.vitamio.caidao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class BaseMediaControllerTest {
    /**
     * A set-up activity, so window attributes, settings and the audio service are available.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ContentResolver resolver = activity.getContentResolver();
    private final List<String> calls = new ArrayList<>();

    /**
     * Only showBrightness, showVolume and seekTo record anything; the other overrides are fixed or
     * do nothing.
     */
    private class Controller extends BaseMediaController {
        Controller(Context context) {
            super(context, null);
        }

        protected void showBrightness(float bright) { calls.add("bright " + bright); }
        protected void showVolume(float volume) { calls.add("volume " + volume); }
        protected long getCurrentProgress() { return 10000; }
        protected void showProgress(long progress) { }
        protected void seekTo(long progress, boolean force) { calls.add("seek " + progress + " " + force); }
        protected void hideOverlay() { }
    }

    /**
     * Static, so PlayerViewsTest reuses it. Moves come at 50 ms and 100 ms, with the middle move
     * at the midpoint.
     */
    static void touch(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String last() {
        return calls.get(calls.size() - 1);
    }

    @Test
    public void swipesSeekSetBrightnessLeftAndVolumeRightAndATapClicks() throws Exception {
        // Mode 0 is manual brightness, starting at 100.
        Settings.System.putInt(resolver, "screen_brightness_mode", 0);
        Settings.System.putInt(resolver, "screen_brightness", 100);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Controller c = new Controller(activity);
        // The 1000x500 layout is the base the swipe distances below are measured against.
        c.layout(0, 0, 1000, 500);
        c.setTotalTime(30000);
        final boolean[] clicked = {false};
        c.setOnClickListener(v -> clicked[0] = true);

        touch(c, 100, 250, 350, 250);
        // 17500 is the current 10000 plus 7500, which is the 250 px swipe's share of the 1000 px
        // width (1/4) applied to the 30000 total.
        assertEquals("seek 17500 true", last());
        touch(c, 200, 400, 200, 150);
        // 227.5 is 100 plus 127.5, which is the 250 px upward swipe's half of the 500 px height
        // times 255. The setting then stores 227.
        assertEquals("bright 227.5", last());
        assertEquals(227, Settings.System.getInt(resolver, "screen_brightness"));
        touch(c, 800, 500, 800, 0);
        // A full-height upward swipe on the right reports volume 15.0 and raises the music stream
        // above 5.
        assertEquals("volume 15.0", last());
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
        // A touch that does not move seeks nothing and reaches the click listener.
        touch(c, 500, 250, 500, 250);
        assertTrue(clicked[0]);
    }

    @Test
    public void brightnessManagerTakesTheUserValueAndRestoresTheSystemSetting() throws Exception {
        Settings.System.putInt(resolver, "screen_brightness_mode", 1);
        Settings.System.putInt(resolver, "screen_brightness", 100);
        // Automatic mode (1) with system brightness 100, and a saved user brightness of 200 under
        // the "Brightness" preferences.
        activity.getSharedPreferences("Brightness", 0).edit().putInt("value_user_brightness", 200).commit();
        BrightnessManager m = new BrightnessManager(activity);
        // The manager switches to manual mode and applies 200/255 to the window. restoreBrightness
        // puts back 100 and automatic mode.
        assertEquals(0, Settings.System.getInt(resolver, "screen_brightness_mode"));
        assertEquals(200, m.getCurrentBrightness());
        assertEquals(200 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        m.restoreBrightness();
        assertEquals(100, Settings.System.getInt(resolver, "screen_brightness"));
        assertEquals(1, Settings.System.getInt(resolver, "screen_brightness_mode"));
    }
}
