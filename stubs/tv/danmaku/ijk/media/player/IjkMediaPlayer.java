/*
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java, which no registry
 * serves). It decodes nothing: it keeps the player's states (data source, prepared, playing,
 * position, and the duration and size that a local MP4 file's header gives) and calls its
 * listeners on the main looper, as the real player does.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Imitates the player's states without decoding: prepareAsync reads duration and size from a local
 * MP4 header, start and seekTo time completion by the uptime clock, and listeners fire on the main
 * looper, whereas ijkplayer decodes through its native library.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private static int logLevel;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnTimedTextListener onTimedTextListener;

    private String dataSource;
    private int streamType;
    private boolean screenOn;
    private SurfaceHolder display;
    private float volume = 1f;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private long position;
    private long startedAt;
    private long duration;
    private int width;
    private int height;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer(Context context) {
    }

    /**
     * Only stores the level, where the real method hands it to the native library.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnTimedTextListener(OnTimedTextListener l) {
        onTimedTextListener = l;
    }

    /**
     * Options are only kept in the map and change nothing, unlike the real player, which passes
     * them to its native core.
     */
    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        dataSource = uri.toString();
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setAudioStreamType(int type) {
        streamType = type;
    }

    public void setScreenOnWhilePlaying(boolean on) {
        screenOn = on;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    /**
     * Only the left value is kept and nothing is played, where the real player sets both channels.
     */
    public void setVolume(float left, float right) {
        volume = left;
    }

    /** Reads a local file's MP4 header on the main looper, then reports prepared or an error. */
    public void prepareAsync() {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(dataSource);
                boolean local = uri.getScheme() == null || "file".equals(uri.getScheme());
                // A remote source is not opened: it reports prepared at once with zero duration
                // and size, where the real player would connect and probe the stream.
                if (local) {
                    try {
                        readHeader(new File(uri.getPath()));
                    } catch (IOException e) {
                        if (onErrorListener != null) {
                            onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                        }
                        return;
                    }
                }
                prepared = true;
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, local ? 100 : 0);
                }
                if (width > 0 && onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this, width, height, 1, 1);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!rendered) {
            rendered = true;
            // A source without a video track (no size in its header) renders audio only.
            info(width > 0 ? MEDIA_INFO_VIDEO_RENDERING_START : MEDIA_INFO_AUDIO_RENDERING_START);
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Moves the position, within the duration when it is known, as a buffered seek. */
    public void seekTo(long msec) {
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        info(MEDIA_INFO_BUFFERING_START);
        info(MEDIA_INFO_BUFFERING_END);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    /**
     * Position is reckoned from the uptime clock since start or seek, not from decoded frames.
     */
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public long getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    /** Nothing is fetched over the network here. */
    public long getTcpSpeed() {
        return 0;
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
        prepared = playing = rendered = false;
        position = duration = 0;
        width = height = 0;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onVideoSizeChangedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onTimedTextListener = null;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) {
            handler.postDelayed(completion, duration - position);
        }
    }

    private void info(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(IjkMediaPlayer.this, what, 0);
                }
            }
        });
    }

    private void readHeader(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            readBoxes(raf, 0, raf.length());
        } finally {
            raf.close();
        }
    }

    /** Walks MP4 boxes: duration from moov/mvhd, size from the first sized trak/tkhd. */
    private void readBoxes(RandomAccessFile raf, long from, long to) throws IOException {
        while (from + 8 <= to) {
            raf.seek(from);
            long size = raf.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            raf.readFully(type);
            String name = new String(type, "ISO-8859-1");
            int head = 8;
            if (size == 1) {
                size = raf.readLong();
                head = 16;
            } else if (size == 0) {
                size = to - from;
            }
            if (size < head || from + size > to) {
                return;
            }
            if (name.equals("moov") || name.equals("trak")) {
                readBoxes(raf, from + head, from + size);
            } else if (name.equals("mvhd")) {
                int version = raf.read();
                raf.skipBytes(3 + (version == 1 ? 16 : 8));
                long scale = raf.readInt() & 0xffffffffL;
                long units = version == 1 ? raf.readLong() : raf.readInt() & 0xffffffffL;
                // A timescale of 600 with 54000 units gives 54000 * 1000 / 600 = 90000 ms.
                duration = scale > 0 ? units * 1000 / scale : 0;
            } else if (name.equals("tkhd") && width == 0) {
                int version = raf.read();
                raf.skipBytes(3 + (version == 1 ? 32 : 20) + 52);
                width = raf.readInt() >>> 16;
                height = raf.readInt() >>> 16;
            }
            from += size;
        }
    }
}
