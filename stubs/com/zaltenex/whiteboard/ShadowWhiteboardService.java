package com.zaltenex.whiteboard;

import com.zaltenex.glove.ShadowGloveView;
import com.zaltenex.hqbase.log.HqbLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the whiteboard engine, the native library "whiteboard" (a Robolectric shadow of
 * WhiteboardService's natives). It draws nothing and reaches no server: the board lives in
 * memory (frames with their ids, types 0 blank / 1 image / 2 ppt, sources and update counts, the
 * current frame, tool settings, the strokes to undo and redo) and every answer goes through
 * WhiteboardService's upcalls. Each change is one text line of tab-separated fields; after login
 * the changes made here go out through sendProtocol, and lines that arrive through
 * onProtocolArrived are applied as the changes of others, so boards joined by their senders
 * mirror each other. The teacher's lines "open", "close type role", "auth uid", "audio play|stop"
 * only arrive. An arriving image frame with an http(s) source is first fetched through the
 * downloader given at init. A stroke is a touch from down to up on the attached sub-view. Ppt
 * animations belong to the renderer: there are none.
 */
@Implements(WhiteboardService.class)
public class ShadowWhiteboardService implements ShadowGloveView.Board {
    private static final int BLANK = 0, IMAGE = 1, PPT = 2;
    private static final Map<Long, ShadowWhiteboardService> downloads = new HashMap<>();
    private static long nextHandle = 1;

    private static class Frame {
        int type;
        String source;
        boolean mine;
        int page;
        int updates;
    }

    @RealObject
    private WhiteboardService service;

    private Object downloader;
    private long view;
    private long uid, subSid;
    private final Map<String, Frame> frames = new LinkedHashMap<>();
    private String current;
    private int added, touchMode, drawingType, paintColor;
    private long auth;
    private boolean stroking;
    private final Deque<String> undo = new ArrayDeque<>(), redo = new ArrayDeque<>();
    private final Map<Long, String[]> pending = new HashMap<>();

    @Implementation
    protected long nativeInit(Object downloaderWrapper, String cachePath) {
        downloader = downloaderWrapper;
        return nextHandle++;
    }

    @Implementation
    protected void nativeUninit(long context) {
        for (Map.Entry<Long, String[]> download : pending.entrySet()) {
            downloads.remove(download.getKey());
            call(downloader, "cancel", (Object) download.getValue()[3].getBytes());
        }
        pending.clear();
        frames.clear();
        attach(0);
        downloader = null;
        uid = subSid = 0;
    }

    @Implementation
    protected void nativeOnProtocolArrived(long context, byte[] bytes) {
        apply(new String(bytes, StandardCharsets.UTF_8).split("\t", -1), false);
    }

    @Implementation
    protected void nativeAttachWhiteboardView(long context, long glSubView, int width, int height) {
        attach(glSubView);
    }

    private void attach(long glSubView) {
        if (view != 0) {
            ShadowGloveView.node(view).board = null;
        }
        view = glSubView;
        if (view != 0) {
            ShadowGloveView.node(view).board = this;
        }
    }

    @Implementation
    protected void nativeLogin(long context, long uid, long subSid) {
        if (uid <= 0 || subSid <= 0) {
            up("onLoginResp", 1, null);
            return;
        }
        this.uid = uid;
        this.subSid = subSid;
        send("login", uid, subSid);
        String room = "{\"uid\":" + uid + ",\"subSid\":" + subSid + ",\"frameCount\":" + frames.size() + "}";
        up("onLoginResp", 0, room.getBytes());
    }

    @Implementation
    protected void nativeLogout(long context) {
        send("logout", uid, subSid);
        uid = subSid = 0;
        up("onDisconnected");
    }

    @Implementation
    protected void nativeResetWhiteboardInfo(long context) {
        frames.clear();
        current = null;
        undo.clear();
        redo.clear();
        up("onFrameCountDidChange", 0);
    }

    @Implementation
    protected void nativeAddBlankFrame(long context) {
        addOwn(BLANK, "", 0);
    }

    @Implementation
    protected void nativeAddImageFrame(long context, String filePath) {
        addOwn(IMAGE, filePath, 0);
    }

    /** Unpacks the zip into the directory when that is empty; each file there is a page. */
    @Implementation
    protected void nativeAddPptFrame(long context, String pptZipFile, String pptDir) {
        File dir = new File(pptDir);
        String[] names = dir.list();
        if ((names == null || names.length == 0) && new File(pptZipFile).isFile()) {
            try (ZipFile zip = new ZipFile(pptZipFile)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    dir.mkdirs();
                    File out = new File(dir, new File(entry.getName()).getName());
                    try (InputStream in = zip.getInputStream(entry);
                            OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                        }
                    }
                }
            } catch (IOException e) {
                HqbLog.e("WhiteboardSDK", "unzip ppt fail: " + e.getMessage());
                return;
            }
            names = dir.list();
        }
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            addOwn(PPT, new File(dir, names[i]).getPath(), i + 1);
        }
    }

    private void addOwn(int type, String source, int page) {
        String id = uid + "-" + (++added);
        apply(new String[] {"add", id, String.valueOf(type), source, String.valueOf(page)}, true);
        apply(new String[] {"go", id}, true);
    }

    @Implementation
    protected void nativeDelFrames(long context, Object[] frameIds) {
        String[] line = new String[frameIds.length + 1];
        line[0] = "del";
        for (int i = 0; i < frameIds.length; i++) {
            line[i + 1] = (String) frameIds[i];
        }
        apply(line, true);
    }

    @Implementation
    protected byte[] nativeGetCurrentFrameId(long context) {
        return current == null ? null : current.getBytes();
    }

    @Implementation
    protected void nativeGoFrame(long context, String frameId) {
        apply(new String[] {"go", frameId}, true);
    }

    @Implementation
    protected void nativeGoPreFrame(long context) {
        step(-1);
    }

    @Implementation
    protected void nativeGoNextFrame(long context) {
        step(1);
    }

    private void step(int by) {
        List<String> ids = new ArrayList<>(frames.keySet());
        int index = ids.indexOf(current) + by;
        if (current != null && index >= 0 && index < ids.size()) {
            apply(new String[] {"go", ids.get(index)}, true);
        }
    }

    @Implementation
    protected int nativeGetFrameType(long context, String frameId) {
        Frame frame = frames.get(frameId);
        return frame == null ? -1 : frame.type;
    }

    @Implementation
    protected void nativeSetTouchMode(long context, int mode) {
        touchMode = mode;
    }

    @Implementation
    protected int nativeGetTouchMode(long context) {
        return touchMode;
    }

    @Implementation
    protected void nativeSetDrawingType(long context, int type) {
        drawingType = type;
    }

    @Implementation
    protected int nativeGetDrawingType(long context) {
        return drawingType;
    }

    @Implementation
    protected void nativeSetPaintColor(long context, int color) {
        paintColor = color;
    }

    @Implementation
    protected int nativeGetPaintColor(long context) {
        return paintColor;
    }

    @Implementation
    protected void nativeUndo(long context) {
        move(undo, redo, "undo");
    }

    @Implementation
    protected boolean nativeCanUndo(long context) {
        return !undo.isEmpty();
    }

    @Implementation
    protected void nativeRedo(long context) {
        move(redo, undo, "redo");
    }

    @Implementation
    protected boolean nativeCanRedo(long context) {
        return !redo.isEmpty();
    }

    private void move(Deque<String> from, Deque<String> to, String op) {
        if (!from.isEmpty()) {
            to.push(from.peek());
            apply(new String[] {op, from.pop()}, true);
        }
    }

    @Implementation
    protected void nativeUpdateEditText(long context, String frameId, String text, int fontSize) {
        apply(new String[] {"text", frameId, String.valueOf(fontSize), text}, true);
    }

    @Implementation
    protected Object[] nativeGetFrameIds(long context) {
        return frames.keySet().toArray(new String[0]);
    }

    @Implementation
    protected byte[] nativeGetFrameInfos(long context) {
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<String, Frame> e : frames.entrySet()) {
                Frame frame = e.getValue();
                array.put(new JSONObject().put("frameId", e.getKey()).put("isMyFrame", frame.mine)
                        .put("isBlankFrame", frame.type == BLANK).put("pageNumber", frame.page));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString().getBytes();
    }

    @Implementation
    protected int nativeGetFrameCount(long context) {
        return frames.size();
    }

    @Implementation
    protected int[] nativeGetFrameUpdateTimes(long context, Object[] frameIds) {
        int[] times = new int[frameIds.length];
        for (int i = 0; i < frameIds.length; i++) {
            Frame frame = frames.get(frameIds[i]);
            times[i] = frame == null ? 0 : frame.updates;
        }
        return times;
    }

    /** Hands back the frame's source file as it is (nothing is drawn or scaled), empty if none. */
    @Implementation
    protected void nativeGetFrameImageData(long context, String frameId, int width, int height,
            Object listenerObj) {
        Frame frame = frames.get(frameId);
        File file = frame == null ? null : new File(frame.source);
        byte[] data = new byte[0];
        try {
            if (file != null && file.isFile()) {
                data = Files.readAllBytes(file.toPath());
            }
        } catch (IOException e) {
            HqbLog.e("WhiteboardSDK", "read frame image fail: " + e.getMessage());
        }
        int index = new ArrayList<>(frames.keySet()).indexOf(frameId);
        ((WhiteboardService.FrameImageListener) listenerObj)
                .onFrameImage(frameId.getBytes(), index, data.length, data);
    }

    @Implementation
    protected long nativeGetAuth(long context) {
        return auth;
    }

    @Override
    public void touch(int action) {
        if (action == 0) {
            stroking = current != null;
        } else if (action == 1 && stroking) {
            undo.push(current);
            redo.clear();
            apply(new String[] {"stroke", current}, true);
        }
        if (action != 0 && action != 2) {
            stroking = false;
        }
    }

    /** A finished download: its frame line is applied with the saved file as its source. */
    static void downloaded(long handle, String savePath) {
        ShadowWhiteboardService board = downloads.remove(handle);
        if (board != null) {
            String[] line = board.pending.remove(handle);
            if (savePath != null) {
                line[3] = savePath;
                board.apply(line, false);
            }
        }
    }

    private void apply(String[] f, boolean mine) {
        Frame frame = f.length > 1 ? frames.get(f[1]) : null;
        switch (f[0]) {
            case "add":
                if (!mine && Integer.parseInt(f[2]) == IMAGE && f[3].matches("https?://.*")) {
                    long handle = nextHandle++;
                    downloads.put(handle, this);
                    pending.put(handle, f);
                    call(downloader, "start", f[3].getBytes(), handle);
                    return;
                }
                frame = new Frame();
                frame.type = Integer.parseInt(f[2]);
                frame.source = f[3];
                frame.page = Integer.parseInt(f[4]);
                frame.mine = mine;
                frames.put(f[1], frame);
                up("onAddFrame", f[1].getBytes());
                up("onFrameCountDidChange", frames.size());
                if (current == null) {
                    current = f[1];
                }
                break;
            case "go":
                if (frame == null) {
                    return;
                }
                current = f[1];
                up("onGoFrame", f[1].getBytes());
                break;
            case "del":
                for (int i = 1; i < f.length; i++) {
                    frames.remove(f[i]);
                    undo.removeIf(f[i]::equals);
                    redo.removeIf(f[i]::equals);
                }
                if (!frames.containsKey(current)) {
                    current = frames.isEmpty() ? null : frames.keySet().iterator().next();
                }
                up("onFrameCountDidChange", frames.size());
                break;
            case "stroke":
            case "undo":
            case "redo":
            case "text":
                if (frame == null) {
                    return;
                }
                frame.updates++;
                if (f[0].equals("text") && !mine) {
                    up("onEditText", f[1].getBytes(), Integer.parseInt(f[2]), f[3].getBytes());
                } else {
                    up("onFrameUpdate", f[1].getBytes());
                }
                break;
            case "open":
                up("onWhiteboardOpen");
                break;
            case "close":
                up("onWhiteboardClose", Integer.parseInt(f[1]), Integer.parseInt(f[2]));
                break;
            case "auth":
                auth = Long.parseLong(f[1]);
                up("onWhiteboardEnableEditDidChange", auth);
                break;
            case "audio":
                up(f[1].equals("play") ? "onAudioPlay" : "onAudioStop");
                break;
            default:
                return;
        }
        if (mine) {
            send((Object[]) f);
        }
    }

    private void send(Object... fields) {
        if (uid <= 0) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (Object field : fields) {
            line.append(line.length() == 0 ? "" : "\t").append(field);
        }
        up("sendProtocol", line.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void up(String method, Object... args) {
        call(service, method, args);
    }

    /** Calls a private Java method, as the engine's upcalls do. */
    private static void call(Object target, String method, Object... args) {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                try {
                    m.setAccessible(true);
                    m.invoke(target, args);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                            : new IllegalStateException(method, e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(method, e);
                }
            }
        }
        throw new IllegalStateException("no method " + method);
    }

    @Resetter
    public static void reset() {
        downloads.clear();
    }
}
