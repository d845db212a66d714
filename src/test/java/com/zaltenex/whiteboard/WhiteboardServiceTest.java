/*
 * Drives WhiteboardService end to end under Robolectric. board() builds a service on the cache
 * directory, with a sender that records each outgoing protocol message as text in sent and a
 * listener that records callbacks as strings in heard. loggedIn() also attaches an 800x600
 * GloveView and logs in as uid 7, sub 9, which tests do before adding frames or touching. Incoming
 * lines reach the service through arrive, and touches go straight to the view. Tests then assert
 * frame ids of the form "7-1", callback strings and sent lines.
 */
package com.zaltenex.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.zaltenex.ghost.utils.SimpleDownloader;
import com.zaltenex.glove.GloveView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardServiceTest {

    /**
     * Robolectric's application context. Its cache directory is both the service's working path
     * and where tests write their image and zip inputs.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callback strings in arrival order, so tests can compare the whole list or check its last
     * entry.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Outgoing messages decoded to text, with tab-separated fields such as "login\t7\t9".
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Set only by loggedIn(). touch() dispatches into it, so tests that touch must call loggedIn()
     * first.
     */
    private GloveView view;

    /**
     * Only these six callbacks are recorded; every other callback keeps WhiteboardListenerImpl's
     * behaviour.
     */
    private final WhiteboardListener listener = new WhiteboardListenerImpl() {
        @Override
        public void onLoginSuccess(String roomInfo) {
            heard.add("login " + roomInfo);
        }

        @Override
        public void onLoginError(int errorCode) {
            heard.add("error " + errorCode);
        }

        @Override
        public void onAddFrame(String frameId) {
            heard.add("add " + frameId);
        }

        @Override
        public void onEditText(String frameId, int fontSize, String text) {
            heard.add("text " + frameId + " " + fontSize + " " + text);
        }

        @Override
        public void onWhiteboardClose(int code, int userRole) {
            heard.add("close " + code + " " + userRole);
        }

        @Override
        public void onDisconnected() {
            heard.add("disconnected");
        }
    };

    /**
     * Most tests pass a null downloader. The image-frame test passes a real one or a recording
     * one.
     */
    private WhiteboardService board(IDownloader downloader) {
        WhiteboardService board = new WhiteboardService();
        board.init(downloader, context.getCacheDir().getPath());
        // One test later replaces this sender to forward to a peer, and then sent no longer sees
        // that board's output.
        board.setProtocolSender(bytes -> sent.add(new String(bytes)));
        board.addListener(listener);
        return board;
    }

    private WhiteboardService loggedIn() {
        WhiteboardService board = board(null);
        view = new GloveView(context);
        view.layout(0, 0, 800, 600);
        // The sub-view covers the whole laid-out view area.
        board.setWhiteboardView(view, view.createSubView(0, 0, 800, 600));
        // This login is what produces the single "login\t7\t9" in sent; the other login attempts
        // send nothing.
        board.login(7, 9);
        return board;
    }

    /**
     * Simulates a line received from the server, encoded in the platform default charset.
     */
    private static void arrive(WhiteboardService board, String line) {
        board.onProtocolArrived(line.getBytes());
    }

    /**
     * A single event at (10,10). The returned flag shows whether the view took the touch, which
     * tests use to tell whether drawing is enabled.
     */
    private boolean touch(int action) {
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
    }

    @Test
    public void boardsJoinedBySendersMirrorEachOther() {
        // The peer has no view and never logs in; it only receives what board sends.
        WhiteboardService peer = board(null);
        WhiteboardService board = loggedIn();
        // Board's output goes straight into the peer's input, so one addBlankFrame creates the
        // frame on both sides.
        board.setProtocolSender(peer::onProtocolArrived);
        board.addBlankFrame();
        assertEquals(Collections.singletonList("7-1"), peer.getFrameIds());
        assertEquals("7-1", peer.getCurrentFrameId());
        // The mirrored copy is not marked as the peer's own, while the sender's copy is.
        assertFalse(peer.getFrameInfos().get(0).isMyFrame);
        assertTrue(board.getFrameInfos().get(0).isMyFrame);
        board.uninit();
        assertEquals(0, board.getFrameCount());
    }

    @Test
    public void loginNeedsTheViewAndLifecycleShowsIt() {
        WhiteboardService board = board(null);
        // With no view attached, this login produces no callback and sends nothing.
        board.login(7, 9);
        assertTrue(heard.isEmpty());
        board = loggedIn();
        // Uid 0 is reported as error 1 and sends no login line.
        board.login(0, 9);
        // The room info is JSON carrying uid, subSid and the frame count, which is 0 at login.
        assertEquals(Arrays.asList("login {\"uid\":7,\"subSid\":9,\"frameCount\":0}", "error 1"), heard);
        assertEquals(Collections.singletonList("login\t7\t9"), sent);
        board.onStop();
        assertFalse(view.visible());
        board.onResume();
        assertTrue(view.visible());
        board.login(7, 9);
        board.logout();
        // The second logout adds no further "disconnected".
        board.logout();
        assertEquals("disconnected", heard.get(heard.size() - 1));
        assertEquals(1, Collections.frequency(heard, "disconnected"));
    }

    @Test
    public void framesAddGoDeleteAndGiveTheirData() throws Exception {
        WhiteboardService board = loggedIn();
        board.addBlankFrame();
        File image = new File(context.getCacheDir(), "page.png");
        Files.write(image.toPath(), "png".getBytes());
        board.addImageFrame(image.getPath());
        File zip = new File(context.getCacheDir(), "deck.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String page : new String[] {"1.png", "2.png"}) {
                out.putNextEntry(new ZipEntry(page));
                out.write(page.getBytes());
            }
        }
        // The two zip entries become two PPT frames, 7-3 and 7-4, so the ids run 7-1 (blank), 7-2
        // (image), 7-3 and 7-4.
        board.addPptFrame(zip.getPath(), new File(context.getCacheDir(), "deck").getPath());
        assertEquals(Arrays.asList("7-1", "7-2", "7-3", "7-4"), board.getFrameIds());
        assertEquals(2, board.getFrameType("7-4"));
        assertEquals(2, board.getFrameInfos().get(3).pageNumber);
        assertTrue(board.getFrameInfos().get(0).isBlankFrame);
        assertEquals("7-4", board.getCurrentFrameId());
        // From 7-4 this goes back to 7-3. Done again on the first frame 7-1, it stays on 7-1.
        board.goPreFrame();
        assertEquals("7-3", board.getCurrentFrameId());
        board.goFrame("7-1");
        board.goPreFrame();
        assertEquals("7-1", board.getCurrentFrameId());
        String[] got = new String[1];
        board.getFrameImageData("7-2", 10, 10,
                (id, index, size, data) -> got[0] = new String(id) + index + new String(data));
        assertEquals("7-21png", got[0]);
        // Deleting the current frame 7-1 moves to 7-2 and sends "del\t7-1".
        board.delFrames(Collections.singletonList("7-1"));
        assertEquals("7-2", board.getCurrentFrameId());
        assertEquals(3, board.getFrameCount());
        assertTrue(sent.contains("del\t7-1"));
    }

    @Test
    public void strokesFromTheViewUndoAndRedo() {
        WhiteboardService board = loggedIn();
        board.addBlankFrame();
        // Mode 1 lets the view take touches; mode 3 later makes it refuse them.
        board.setTouchMode(1);
        board.setDrawingType(2);
        board.setPaintColor(0xFFFF0000);
        assertEquals(2, board.getDrawingType());
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_MOVE);
        touch(MotionEvent.ACTION_UP);
        // A down ended by cancel leaves no undoable stroke: after one undo, canUndo is false.
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_CANCEL);
        assertTrue(board.canUndo());
        board.undo();
        assertFalse(board.canUndo());
        assertTrue(board.canRedo());
        board.redo();
        // The test expects 3 for 7-1 after the stroke, undo and redo.
        assertEquals(Collections.singletonList(3),
                board.getFrameUpdateTimes(Collections.singletonList("7-1")));
        assertTrue(sent.contains("stroke\t7-1"));
        board.setTouchMode(3);
        assertFalse(touch(MotionEvent.ACTION_DOWN));
    }

    @Test
    public void teacherLinesToggleTouchAndReachListeners() {
        WhiteboardService board = loggedIn();
        board.addBlankFrame();
        board.setTouchMode(1);
        // A close line turns touch off and reaches the listener as code 1, role 2; an "open" line
        // turns touch back on.
        arrive(board, "close\t1\t2");
        assertFalse(touch(MotionEvent.ACTION_DOWN));
        arrive(board, "open");
        assertTrue(touch(MotionEvent.ACTION_DOWN));
        // A font size of 0 reaches the listener as 14.
        arrive(board, "text\t7-1\t0\thi");
        arrive(board, "auth\t5");
        assertEquals(5, board.getAuth());
        assertTrue(heard.containsAll(Arrays.asList("close 1 2", "text 7-1 14 hi")));
    }

    @Test
    public void imageFramesFromOthersAreFetchedFirst() throws Exception {
        // p1.png is placed in the downloader's directory beforehand, and the URL points at
        // loopback port 1. The frame is still announced as "add 3-1".
        File dir = Files.createTempDirectory("wb").toFile();
        Files.write(new File(dir, "p1.png").toPath(), "png".getBytes());
        WhiteboardService board = board(new SimpleDownloader(dir.getPath()));
        arrive(board, "add\t3-1\t1\thttp://127.0.0.1:1/files/p1.png\t0");
        assertEquals(Collections.singletonList("add 3-1"), heard);

        Map<String, IDownloader.IDownloadListener> started = new HashMap<>();
        List<String> cancelled = new ArrayList<>();
        // Recording downloader: start only keeps each URL's listener and never completes, and
        // cancel records the URL.
        board = board(new IDownloader() {
            @Override
            public void start(String url, IDownloadListener listener) {
                started.put(url, listener);
            }

            @Override
            public void cancel(String url) {
                cancelled.add(url);
            }
        });
        arrive(board, "add\t3-2\t1\thttp://127.0.0.1:1/a.png\t0");
        arrive(board, "add\t3-3\t1\thttp://127.0.0.1:1/b.png\t0");
        // Failing a.png keeps frame 3-2 out, and 3-3 is still waiting for b.png, so the count
        // stays 0.
        started.get("http://127.0.0.1:1/a.png").onFailed("http://127.0.0.1:1/a.png", "404");
        assertEquals(0, board.getFrameCount());
        // uninit cancels only the download that is still pending, b.png.
        board.uninit();
        assertEquals(Collections.singletonList("http://127.0.0.1:1/b.png"), cancelled);
    }
}
