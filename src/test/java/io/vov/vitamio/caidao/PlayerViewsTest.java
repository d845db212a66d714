/*
 * Checks three player views through their child views. The tips view switches its loading and
 * adjust states, formats progress text and reports a tap on the no-network view. The definition
 * view reports each changed choice. The lecture view shows its placeholder or its HTML and counts
 * only short, still taps. When no base URL is given, it hands its HTML to the web view
 * base64-encoded, unchanged.
 */
package io.vov.vitamio.caidao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlanex.android.player.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewsTest {
    /**
     * The application context is enough for views that need no window.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Assumes the id names a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tipsViewShowsItsStatesAndReportsANoNetTap() {
        ControllerTipsView v = new ControllerTipsView(ctx);
        v.showLoading();
        v.setLoading(40);
        assertEquals(View.VISIBLE, v.findViewById(R.id.llyt_loading).getVisibility());
        // The asserted loading text carries no number after setLoading(40).
        assertEquals("正在缓冲... ", text(v, R.id.tv_progress));
        v.hideLoading();
        assertEquals(View.GONE, v.findViewById(R.id.llyt_loading).getVisibility());
        v.showAdjustLayout();
        v.showAdjustProgress(65000, 3600000);
        // 65000 ms shows as "01:05" and 3600000 ms as "01:00:00", so the total gets an hour field.
        assertEquals("01:05 / 01:00:00", text(v, R.id.tv_video_adjust));
        final View[] tapped = {null};
        v.setOnNetDisconnectListener(view -> tapped[0] = view);
        v.findViewById(R.id.net_disconnect_view).performClick();
        assertNotNull(tapped[0]);
    }

    @Test
    public void definitionViewReportsEachNewChoice() {
        DefinitionView v = new DefinitionView(ctx);
        List<Integer> chosen = new ArrayList<>();
        v.setOnDefinitionClickListener(chosen::add);
        v.findViewById(R.id.tv_definition_high).performClick();
        v.findViewById(R.id.tv_definition_high).performClick();
        v.findViewById(R.id.tv_definition_standard).performClick();
        v.findViewById(R.id.tv_definition_ultra_clear).performClick();
        // The second click on "high" is not reported again. High gives 2, standard 3 and ultra
        // clear 1.
        assertEquals(Arrays.asList(2, 3, 1), chosen);
    }

    @Test
    public void lectureViewShowsHtmlOrItsPlaceholderAndTakesOnlyAStillTap() {
        // A set-up activity hosts the lecture view so its web view is attached for touch handling.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LectureView v = new LectureView(activity);
        activity.setContentView(v);
        View none = v.findViewById(R.id.rlyt_no_content);
        ClickableWebView web = v.findViewById(R.id.webview_lacture);
        final int[] taps = {0};
        v.setLectureOnClickListener(view -> taps[0]++);
        // Empty HTML with no base URL shows the placeholder.
        v.loadContent("", null);
        assertEquals(View.VISIBLE, none.getVisibility());
        v.loadContent("<p>lecture</p>", "file:///lec/");
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("file:///lec/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

        // A 2 px move counts as a tap. The 190 px drag that follows, and the press held for the
        // long-press timeout, add none.
        BaseMediaControllerTest.touch(web, 10, 10, 12, 12);
        assertEquals(1, taps[0]);
        BaseMediaControllerTest.touch(web, 10, 10, 200, 10);
        long t = SystemClock.uptimeMillis();
        web.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        web.onTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, taps[0]);
    }

    @Test
    public void lectureHtmlWithoutABaseUrlKeepsItsHashAndPercentSigns() {
        LectureView v = new LectureView(ctx);
        // # and % are characters that a plain data URL would treat specially. The test decodes the
        // base64 payload back to this exact HTML.
        String html = "<p style=\"color:#f00;width:50%\">lecture</p>";
        v.loadContent(html, null);
        ShadowWebView.LoadData data = shadowOf((WebView) v.findViewById(R.id.webview_lacture)).getLastLoadData();
        assertEquals("base64", data.encoding);
        assertEquals(html, new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8));
    }
}
