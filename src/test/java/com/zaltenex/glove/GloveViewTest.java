/*
 * Exercises GloveView under Robolectric with a ShadowGloveView shadow that records the action code
 * of each touch forwarded to the native side. touch() builds events in which only the time, action
 * and x vary, and forwarded() reads the shadow's list. The tests cover touch forwarding, left and
 * right block clicks, sub-view geometry, teardown of the native handle, and text bitmap sizes.
 */
package com.zaltenex.glove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class GloveViewTest {

    private final GloveView view = new GloveView(RuntimeEnvironment.getApplication());

    private void touch(long time, int action, float x) {
        // Every event uses y = 10 and down time 0, so only x decides which block a tap hits.
        view.onTouchEvent(MotionEvent.obtain(0, time, action, x, 10, 0));
    }

    private List<Integer> forwarded() {
        return ((ShadowGloveView) Shadow.extract(view)).touches;
    }

    @Test
    public void touchesGoToNativeAsActionCodes() {
        touch(0, MotionEvent.ACTION_DOWN, 10);
        // Touch is off by default, so this first down is not forwarded.
        assertTrue(forwarded().isEmpty());
        view.setTouchEnable(true);
        touch(0, MotionEvent.ACTION_DOWN, 10);
        touch(50, MotionEvent.ACTION_UP, 10);
        touch(150, MotionEvent.ACTION_DOWN, 12);
        touch(160, MotionEvent.ACTION_MOVE, 40);
        touch(170, MotionEvent.ACTION_CANCEL, 40);
        // Down, up, move and cancel arrive as 0, 1, 2 and 3. An extra code 4 is forwarded between
        // the first up and the second down.
        assertEquals(Arrays.asList(0, 1, 4, 0, 2, 3), forwarded());
    }

    @Test
    public void blockClicksTellTheHalfAndStopDoubleTaps() {
        List<GloveView.Block> blocks = new ArrayList<>();
        view.layout(0, 0, 800, 600);
        view.setTouchEnable(true);
        view.setBlockClickEnable(true);
        view.setOnBlockClickListener(blocks::add);
        // The view is 800 wide, so x = 399 counts as Left and x = 400 as Right.
        touch(0, MotionEvent.ACTION_DOWN, 399);
        touch(50, MotionEvent.ACTION_UP, 399);
        touch(1000, MotionEvent.ACTION_DOWN, 400);
        touch(1050, MotionEvent.ACTION_UP, 400);
        touch(1100, MotionEvent.ACTION_DOWN, 401);
        assertEquals(Arrays.asList(GloveView.Block.Left, GloveView.Block.Right), blocks);
        // With block clicks on, only downs and ups are forwarded, with no extra code between the
        // taps.
        assertEquals(Arrays.asList(0, 1, 0, 1, 0), forwarded());
    }

    @Test
    public void subViewsKeepTheirPlace() {
        GloveSubView sub = view.createSubView(10, 20, 300, 200);
        sub.setX(50);
        sub.setHeight(100);
        // setX and setHeight change only those two values; y and width keep what createSubView was
        // given.
        assertEquals(Arrays.asList(50, 20, 300, 100),
                Arrays.asList(sub.getX(), sub.getY(), sub.getWidth(), sub.getHeight()));
        sub.hide();
        assertFalse(sub.visible());
        view.onDestroy();
        // After onDestroy the native handle reads 0.
        assertEquals(0, view.getNativeView());
    }

    @Test
    public void aSurfaceChangeRightBeforeDestroyDoesNotReachTheDestroyedContext() {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        long ctx = view.getNativeView();
        view.surfaceChanged(view.getHolder(), 0, 800, 600);
        // Right after surfaceChanged, the shadow node for this handle has lazyRendering false.
        assertFalse(ShadowGloveView.node(ctx).lazyRendering);
        view.onDestroy();
        // Advancing the main looper 50 ms after onDestroy runs anything surfaceChanged left
        // pending. The test expects that work not to reach the context destroyed in between, and
        // the handle to stay 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(0, view.getNativeView());
    }

    @Test
    public void textBitmapsFillTheirBoxAndWideTextWrapsAtTheMaxWidth() {
        // Empty text gives null rather than an array.
        assertNull(GloveView.createTextBitmapShadowStroke("", null, 20, 0xFF000000, 0x11, 0, 0,
                true, 1, 1, 2, 0xFF000000, true, 0xFFFFFFFF, 2));
        // A 40 by 10 box yields 40 × 10 × 4 = 1600 entries, four per pixel, whatever the text's
        // own size.
        assertEquals(40 * 10 * 4, GloveView.createTextBitmapShadowStroke("a", null, 20, 0xFF000000, 0x33,
                40, 10, true, 1, 1, 2, 0xFF000000, false, 0, 0).length);
        int[] line = GloveView.calculateTextSize("a few words", null, 20, 1000);
        int[] wrapped = GloveView.calculateTextSize("a few words", null, 20, 5);
        // With a maximum width of 5, the reported width is expected to be 5 + 5 = 10, and the
        // single-line measure at 1000 must be wider.
        assertEquals(5 + 5, wrapped[0]);
        assertTrue(line[0] > wrapped[0]);
    }
}
