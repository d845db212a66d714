/*
 * Checks player widgets through their fields and child views. BatteryView clamps its power and
 * sizes its level rectangle from it, SeekBarWindow has a fixed size and shows its progress, and
 * VideoGuideWindow shows only on an attached anchor and closes from its try button.
 */
package io.vov.vitamio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlanex.android.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerWindowsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void batteryPowerIsHeldWithin15To90OrZero() {
        BatteryView v = new BatteryView(activity);
        // Pairs of input and expected stored power: 5 is raised to 15, 120 is cut to 90, and
        // negative or zero inputs store 0.
        float[][] cases = {{5, 15}, {50, 50}, {120, 90}, {-3, 0}, {0, 0}};
        for (float[] c : cases) {
            v.setPower(c[0]);
            // Reads the private field "power" by name, so renaming it breaks this test.
            assertEquals(c[1], (float) ReflectionHelpers.getField(v, "power"), 0);
        }
    }

    @Test
    public void batteryBarFillsTheBodyBesideTheCapAndIsEmptyAtZero() {
        BatteryView v = new BatteryView(activity);
        v.setPower(90);
        // At 90 the bar is full width. 45 gives half of that and 0 gives an empty bar, so the
        // width scales with power over 90.
        float full = ((RectF) ReflectionHelpers.getField(v, "levelRect")).width();
        v.setPower(45);
        assertEquals(full / 2, ((RectF) ReflectionHelpers.getField(v, "levelRect")).width(), 0.001);
        v.setPower(0);
        assertEquals(0, ((RectF) ReflectionHelpers.getField(v, "levelRect")).width(), 0.001);
    }

    @Test
    public void seekBarWindowIsA140dpSquareAndGuideWindowShowsOnAnAttachedAnchorUntilTried() {
        SeekBarWindow s = new SeekBarWindow(activity);
        s.setProgress(40);
        // At Robolectric's default density the 140 dp size reads back as 140.
        assertEquals(140, s.getWidth());
        assertEquals(140, s.getHeight());
        assertEquals(40, ((ProgressBar) s.getContentView().findViewById(R.id.progressbar)).getProgress());

        View anchor = new View(activity);
        VideoGuideWindow g = new VideoGuideWindow(activity);
        // The anchor is not yet in a window, so the guide does not show.
        g.showAtAnchor(anchor);
        assertFalse(g.isShowing());
        activity.setContentView(anchor);
        // Runs the pending main-thread work after setContentView before trying again.
        shadowOf(Looper.getMainLooper()).idle();
        g.showAtAnchor(anchor);
        assertTrue(g.isShowing());
        Spanned left = (Spanned) ((TextView) g.getContentView().findViewById(R.id.left_text)).getText();
        ForegroundColorSpan span = left.getSpans(0, left.length(), ForegroundColorSpan.class)[0];
        // The colour span starts two characters before the end, so only the last two characters
        // are coloured.
        assertEquals(left.length() - 2, left.getSpanStart(span));
        // The try button dismisses the guide.
        g.getContentView().findViewById(R.id.try_button).performClick();
        assertFalse(g.isShowing());
    }
}
