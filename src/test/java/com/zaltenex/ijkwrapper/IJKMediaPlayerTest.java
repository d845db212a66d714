/*
 * Drives IJKMediaPlayer through the Robolectric main looper and records each listener callback, in
 * order, as a string in events. box() builds minimal MP4 boxes so the tests can write tiny files
 * whose moov header carries a chosen duration and track size. idleFor() advances the looper clock
 * so timed callbacks fire without real waiting. The tests cover a full video play, a prepare that
 * never renders, a missing file, an audio-only file, and reading paragraphs from a course package.
 */
package com.zaltenex.ijkwrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import base.IVideoPlayer;

import com.yy.yycwpack.WarePara;
import com.yy.yycwpack.YYCoursewareTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IJKMediaPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Each box is a 4-byte big-endian size that counts itself, then the 4-byte type, then the
     * concatenated parts. For example, box("mvhd", 20 bytes) is 8 + 20 = 28 bytes long.
     */
    private static byte[] box(String type, byte[]... parts) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            body.write(p);
        }
        return ByteBuffer.allocate(8 + body.size()).putInt(8 + body.size()).put(type.getBytes())
                .put(body.toByteArray()).array();
    }

    /**
     * Hooks eight listeners. onPlay, onPause, onResume, onStop and onRelease are left empty, so
     * they never appear in events.
     */
    private IJKMediaPlayer listened() {
        IJKMediaPlayer p = new IJKMediaPlayer(ctx);
        p.setPreparedListener(x -> events.add("prepared"));
        p.setVideoSizeChangedListener((x, w, h) -> events.add(w + "x" + h));
        p.setCompletionListener(x -> events.add("completion"));
        p.setSeekCompleteListener(x -> events.add("seek"));
        p.setErrorListener((x, what, extra) -> events.add("error " + what + " " + extra));
        p.setInfoListener((x, what, extra) -> events.add("info " + what));
        p.setBufferingUpdateListener(new IVideoPlayer.OnBufferingUpdateListener() {
            public void onBufferingStart() { events.add("buffering"); }
            public void onBufferingEnd() { events.add("buffered"); }
        });
        p.setPlayStateChangeListener(new IVideoPlayer.OnPlayStateChangeListener() {
            public void onPlay() { }
            public void onPause() { }
            public void onResume() { }
            public void onStop() { }
            public void onRelease() { }
            public void onDataSourceSet() { events.add("source"); }
            public void onStarted() { events.add("started"); }
            public void onPausing() { events.add("pausing"); }
            public void onPaused() { events.add("paused"); }
            public void onRenderingStart() { events.add("rendering"); }
        });
        return p;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsAFileAndEveryListenerHearsItsEvent() throws Exception {
        File mp4 = new File(tmp.getRoot(), "v.mp4");
        // The mvhd body holds timescale 1000 at offset 12 and duration 5000 at offset 16, so the
        // duration is 5000 ms. The tkhd body stores width 320 and height 240 as 16.16 fixed point
        // at offsets 76 and 80.
        byte[] mvhd = ByteBuffer.allocate(20).putInt(12, 1000).putInt(16, 5000).array();
        byte[] tkhd = ByteBuffer.allocate(84).putInt(76, 320 << 16).putInt(80, 240 << 16).array();
        java.nio.file.Files.write(mp4.toPath(), box("moov", box("mvhd", mvhd), box("trak", box("tkhd", tkhd))));

        IJKMediaPlayer p = listened();
        p.setDataSource(ctx, Uri.fromFile(mp4));
        p.setDisplay(new SurfaceView(ctx).getHolder());
        p.prepare();
        // idleFor(0) runs only callbacks already due, which is enough for prepare to finish on a
        // local file.
        idleFor(0);
        assertEquals(5000, p.getDuration());
        assertEquals(320, p.getVideoWidth());
        assertEquals(240, p.getVideoHeight());
        // For a local file the buffered position already equals the full duration.
        assertEquals(5000, p.getBufferedPosition());
        p.start();
        p.seekTo(1000);
        idleFor(0);
        assertEquals(1000, p.getCurrentPosition());
        p.pause();
        assertFalse(p.isPlaying());
        p.start();
        // Playback resumes from the 1000 ms seek point, and 4000 ms is exactly what remains of the
        // 5000 ms file, so completion fires within this idle.
        idleFor(4000);
        // Each info code comes just before its matching play-state or buffering callback. Resuming
        // after the pause reports started again with no second rendering or buffering pair.
        assertEquals(Arrays.asList("source", "320x240", "prepared", "started", "info 3", "rendering",
                "info 701", "buffering", "info 702", "buffered", "seek", "pausing", "paused", "started",
                "completion"), events);
        p.stop();
        // getParas returns null for this plain MP4 source.
        assertNull(p.getParas());
    }

    @Test
    public void aPrepareThatNeverRendersEndsIn8012AndAMissingFileInAnError() throws Exception {
        IJKMediaPlayer p = listened();
        p.setDataSource(ctx, Uri.parse("http://127.0.0.1/live.flv"));
        p.prepare();
        // At 89 999 ms only source and prepared have fired. One more millisecond reaches 90 000
        // ms, and the error arrives with what 8012 and extra equal to 90 000.
        idleFor(89_999);
        assertEquals(Arrays.asList("source", "prepared"), events);
        idleFor(1);
        assertEquals("error 8012 90000", events.get(2));

        events.clear();
        IJKMediaPlayer q = listened();
        q.setDataSource(ctx, Uri.fromFile(new File(tmp.getRoot(), "none.mp4")));
        q.prepare();
        idleFor(0);
        // A missing file never reports prepared; it reports error 1 with extra -1004 during the
        // first idle.
        assertEquals(Arrays.asList("source", "error 1 -1004"), events);
    }

    @Test
    public void anAudioOnlyFilePlaysAtTheVolumeSetWithoutABufferTimeout() throws Exception {
        File m4a = new File(tmp.getRoot(), "a.m4a");
        // The file has an mvhd but no trak, so there is no video track. Its duration of 200 000 ms
        // outlasts the 90 000 ms idle, so playback is still running afterwards.
        byte[] mvhd = ByteBuffer.allocate(20).putInt(12, 1000).putInt(16, 200_000).array();
        java.nio.file.Files.write(m4a.toPath(), box("moov", box("mvhd", mvhd)));

        IJKMediaPlayer p = listened();
        p.setDataSource(ctx, Uri.fromFile(m4a));
        p.prepare();
        idleFor(0);
        p.start();
        p.setVolume(0.5f);
        // Idling 90 000 ms shows that the 8012 timeout from the previous test does not fire here;
        // only info 10002 follows started.
        idleFor(90_000);
        assertTrue(p.isPlaying());
        assertEquals(Arrays.asList("source", "prepared", "started", "info 10002"), events);
        // Reads the wrapper's player field by reflection to check that setVolume(0.5f) reached the
        // inner player's volume field.
        Object ijk = ReflectionHelpers.getField(p, "player");
        assertEquals(0.5f, (float) ReflectionHelpers.getField(ijk, "volume"), 0);
    }

    @Test
    public void readsTheParagraphsOfACoursePackageByTime() throws Exception {
        File pkg = YYCoursewareTest.pack(new File(tmp.getRoot(), "c.edu5"), YYCoursewareTest.HEADER,
                YYCoursewareTest.DATA);
        IJKMediaPlayer p = new IJKMediaPlayer(ctx);
        // setKey is called before setDataSource. The paragraphs and the extracted c/a.css are then
        // checked without any prepare call.
        p.setKey("k");
        p.setDataSource(ctx, Uri.fromFile(pkg));
        List<WarePara> paras = p.getParas();
        // Paragraphs come back ordered by time, 5 then 20. The first one's content, read up to
        // contentLength, is L1.
        assertEquals(5, paras.get(0).time);
        assertEquals(20, paras.get(1).time);
        assertEquals("L1", new String(paras.get(0).content, 0, paras.get(0).contentLength));
        // Resources are unpacked into a folder named after the package file without its extension:
        // c for c.edu5.
        assertTrue(new File(tmp.getRoot(), "c/a.css").exists());
    }
}
