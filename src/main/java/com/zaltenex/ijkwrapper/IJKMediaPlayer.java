/*
 * Wraps an ijkplayer instance in the IVideoPlayer contract and relays its native callbacks to the
 * base-class listeners, with this wrapper passed as the source. setDataSource configures the
 * native player. For paths ending in .edu5 it also parses the courseware package with the key from
 * setKey, so setKey must come first. The package's paragraphs are kept sorted by time for
 * getParas. prepare starts async preparation and arms two main-looper Handlers: a 90 s watchdog
 * that info and error callbacks disarm, and a 5 s status logger. stop releases the native player
 * and cancels both, and ends the wrapper's use since the player reference becomes null.
 */
package com.zaltenex.ijkwrapper;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import base.IVideoPlayer;

import com.yy.android.educommon.log.YLog;
import com.yy.yycwpack.IYYCourseware;
import com.yy.yycwpack.WarePara;
import com.yy.yycwpack.WareVideo;
import com.yy.yycwpack.YYCourewareCreator;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * The listener fields called below are not declared here, so they come from IVideoPlayer. Each is
 * null-checked before use, so unset listeners are simply skipped.
 */
public class IJKMediaPlayer extends IVideoPlayer {
    /**
     * Null only after stop. stop, getParas and getBufferedPosition check for that; every other
     * method expects a live player.
     */
    private IjkMediaPlayer player;
    /**
     * Read only inside setDataSource for .edu5 paths, so a key set afterwards does not affect the
     * package already parsed; null or empty skips attachment extraction.
     */
    private String key; // 课件解密key
    /**
     * Reset to null at the start of each package parse and replaced only when the package yields a
     * list; a later non-.edu5 source leaves it untouched.
     */
    private List<WarePara> paras;
    /**
     * Stays -1 until the first buffering update arrives; getBufferedPosition treats any value up
     * to 0 as nothing buffered.
     */
    private int bufferPercent = -1;
    private BufferTimeoutCounter bufferTimeoutCounter = new BufferTimeoutCounter();
    private PlayStatusLogger playStatusLogger = new PlayStatusLogger();
    private final YYCourewareCreator coursewareCreator = new YYCourewareCreator();

    public IJKMediaPlayer(Context context) {
        player = new IjkMediaPlayer(context);

        // Static call, so the native log level applies to the whole library rather than to this
        // instance alone.
        IjkMediaPlayer.native_setLogLevel(3);
        // Every native event is routed through the listener fields declared further down, which
        // translate it to the base-class callbacks.
        player.setOnPreparedListener(ijkPreparedListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setOnCompletionListener(ijkCompletionListener);
        player.setOnErrorListener(ijkErrorListener);
        player.setOnInfoListener(ijkInfoListener);
        player.setOnBufferingUpdateListener(ijkBufferingUpdateListener);
        player.setOnSeekCompleteListener(ijkSeekCompleteListener);
        player.setOnTimedTextListener(timedTextListener);
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, IllegalStateException {
        player.setDataSource(context, uri);
        // Stream type and screen-on are applied only after the native source is set.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setScreenOnWhilePlaying(true);

        // The suffix test uses the URI path, so a query string does not hide the extension; the
        // parsed video tuple is discarded and ijk still plays the URI itself.
        if (uri.getPath().endsWith(".edu5")) {
            parseCoursePackage(uri.getPath(), key);
        }

        // Fires after package parsing, so by now paras is already filled for a package source.
        if (playStateChangeListener != null) {
            playStateChangeListener.onDataSourceSet();
        }
    }

    /**
     * 准备播放前的初始化
     */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        // Returns at once; readiness arrives later through ijkPreparedListener.
        player.prepareAsync();
        // If neither rendering start, buffering end nor an error arrives within 90 s, the watchdog
        // reports 8012.
        bufferTimeoutCounter.startTimeout();
        // Logs one status line immediately, then every 5 s until stop.
        playStatusLogger.startLogging();
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
        if (playStateChangeListener != null) {
            playStateChangeListener.onStarted();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        // A pause while not playing does nothing and notifies no one; when it does pause,
        // onPausing and then onPaused fire back to back.
        if (player.isPlaying()) {
            player.pause();
            if (playStateChangeListener != null) {
                playStateChangeListener.onPausing();
            }
            if (playStateChangeListener != null) {
                playStateChangeListener.onPaused();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        player.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void stop() {
        // The null check makes a second stop harmless: reset and release run once, while the
        // Handler cleanup below still runs each time.
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        bufferTimeoutCounter.stopTimeout();
        playStatusLogger.stopLogging();
    }

    @Override
    public void setVolume(float volume) {
        // The same level goes to both channels.
        player.setVolume(volume, volume);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    //mp4包的宽高
    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }


    //课件图片字幕信息
    public List<WarePara> getParas() {
        // After stop there is no source to check, so the result is always null.
        if(player == null) {
            return null;
        }
        // The check uses the player's current source, not the one parsed. After switching from an
        // .edu5 to an .mp4 source, paras may still hold the old list, but null is returned.
        String url = player.getDataSource();
        if (!TextUtils.isEmpty(url) && url.endsWith(".edu5")) {
            return paras;
        }
        return null;
    }

    /**
     * Returns the package's first video tuple or null. The header result is only logged and never
     * stops the parse.
     */
    private WareVideo parseCoursePackage(String path, String key) {

        paras = null;

        // A new courseware object is created for every parse; nothing from an earlier package is
        // reused.
        IYYCourseware courseware = coursewareCreator.createCourseware(path);
        Log.w("IJKMediaPlayer", "Warning: All media will be treated as enrypted media");
        int parseHeader = courseware.parseHeader();
        Log.w("IJKMediaPlayer", "Parse course ware package file.header ret ->: " + parseHeader);
        Log.w("IJKMediaPlayer", "Parse course ware package file. courseid:\t " + courseware.getCourseId());
        Log.w("IJKMediaPlayer", "Parse course ware package file. name:\t " + courseware.getCourseName());
        Log.w("IJKMediaPlayer", "Parse course ware package file. layout:\t " + courseware.getLayout());
        Log.w("IJKMediaPlayer", "Parse course ware package file. thumbfile:\t " + courseware.getThumbnail());

        // Attachments are extracted only when a key is present, into a folder named after the package.
        if (!TextUtils.isEmpty(key)) {
            // The target is the path without its extension, e.g. /sdcard/a/lesson.edu5 becomes
            // /sdcard/a/lesson. lastIndexOf always finds the dot here because the caller checked
            // the suffix.
            courseware.extractAttachments(path.substring(0, path.lastIndexOf('.')));
        }

        WareVideo videoTuple = courseware.getFirstVideo();
        if (videoTuple != null) {
            Log.w("IJKMediaPlayer", "Parse course ware package file. video read parameter:\t "
                    + videoTuple.name
                    + " pos:" + videoTuple.pos
                    + " len:" + videoTuple.len);
        }

        // The list returned by the courseware is sorted in place and then stored, so paras and the
        // courseware share it.
        List<WarePara> paralist = courseware.getParas();
        if (paralist != null) {
            // 按time升序排列
            Collections.sort(paralist, new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    return comparePara((WarePara) o, (WarePara) o1);
                }

                // Returns -1, 0 or 1 by time alone; for times 3000 and 1500 it returns 1, so the
                // 1500 entry sorts first.
                public int comparePara(WarePara warePara, WarePara warePara2) {
                    if (warePara.time == warePara2.time) {
                        return 0;
                    } else if (warePara.time < warePara2.time) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
            paras = paralist;
            Log.w("IJKMediaPlayer", "Parse course ware package file. paras couont:\t " + paralist.size());
            // Each paragraph's time, name, length, text and lecture path are only logged, not
            // changed.
            for (int i = 0; i < paralist.size(); i++) {
                Log.w("IJKMediaPlayer", "Parse course ware package file. paragraph read parameter:\t " + paralist.get(i).time);
                Log.w("IJKMediaPlayer", "Parse course ware package file. --------------------->\t " + paralist.get(i).name);
                Log.w("IJKMediaPlayer", "Parse course ware package file. --------------------->\t " + paralist.get(i).contentLength);

                // Text is decoded only when there is content, using exactly contentLength bytes in
                // the platform default charset.
                if (paralist.get(i).contentLength > 0) {
                    String data = new String(paralist.get(i).content, 0, paralist.get(i).contentLength);
                    Log.w("IJKMediaPlayer", "Parse course ware package file. -->\t " + data);
                }
                Log.w("IJKMediaPlayer", "Parse course ware package file. --------------------->\t " + paralist.get(i).lecturePath);
            }
        }

        return videoTuple;
    }

    @Override
    public long getBufferedPosition() {
        // Derived from the last buffering percent: duration 200000 ms at 40 % gives 200000 * 40 /
        // 100 = 80000 ms. The long duration keeps the multiply from overflowing int, and the
        // result is 0 with no player or no update yet.
        return player != null && bufferPercent > 0 ? player.getDuration() * bufferPercent / 100 : 0;
    }

    /**
     * IjkMediaPlayer监听集合
     */
    //IjkMediaPlayer VideoSize缩放比例回调
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    // Only width and height are forwarded; the sample aspect ratio values are
                    // dropped.
                    if (videoSizeChangedListener != null) {
                        videoSizeChangedListener.onVideoSizeChanged(IJKMediaPlayer.this, width, height);
                    }
                }
            };

    //IjkMediaPlayer Prepared监听
    IMediaPlayer.OnPreparedListener ijkPreparedListener =
            new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // The caller sees the wrapper as the prepared player, so calls made from the
                    // callback go back through this class.
                    if (preparedListener != null) {
                        preparedListener.onPrepared(IJKMediaPlayer.this);
                    }
                }
            };

    //IjkMediaPlayer Completion监听
    private IMediaPlayer.OnCompletionListener ijkCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    if (completionListener != null) {
                        // Playback end is forwarded as is; the watchdog and logger keep their
                        // state until stop.
                        completionListener.onCompletion(IJKMediaPlayer.this);
                    }
                }
            };

    //IjkMediaPlayer Info监听
    private IMediaPlayer.OnInfoListener ijkInfoListener =
            new IjkMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    YLog.info("IJKMediaPlayer", "onInfo " + what + ", " + extra);
                    // Every info code reaches infoListener before the switch, including codes the
                    // switch ignores.
                    if (infoListener != null) {
                        infoListener.onInfo(IJKMediaPlayer.this, what, extra);
                    }

                    switch (what) {
                        case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_BUFFERING_START:");
                            if (bufferingUpdateListener != null) {
                                bufferingUpdateListener.onBufferingStart();
                            }
                            // Each buffering start restarts the 90 s countdown from now, replacing
                            // any pending one.
                            bufferTimeoutCounter.startTimeout();
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_BUFFERING_END:");
                            if (bufferingUpdateListener != null) {
                                bufferingUpdateListener.onBufferingEnd();
                            }
                            bufferTimeoutCounter.stopTimeout();
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_VIDEO_RENDERING_START:");
                            if (playStateChangeListener != null) {
                                playStateChangeListener.onRenderingStart();
                            }
                            // The first video frame shows playback has begun, so a pending startup
                            // countdown is cleared.
                            bufferTimeoutCounter.stopTimeout();
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_BAD_INTERLEAVING:");
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_NOT_SEEKABLE:");
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_METADATA_UPDATE:");
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_AUDIO_RENDERING_START:");
                            // An audio-only source renders no video frame, so its first audio
                            // also ends the startup wait.
                            bufferTimeoutCounter.stopTimeout();
                            break;
                        case IjkMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                            YLog.info("IJKMediaPlayer", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                            break;
                    }
                    // Every info code is reported as handled, whether or not a case matched.
                    return true;
                }
            };

    //IjkMediaPlayer Error监听
    private IMediaPlayer.OnErrorListener ijkErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Logged before forwarding so the code pair is recorded even without an errorListener.
            YLog.info("IJKMediaPlayer", "onError: " + what + ", " + extra);
            if (errorListener != null) {
                errorListener.onError(IJKMediaPlayer.this, what, extra);
            }
            // The error is already reported, so the watchdog does not add its own 8012 later.
            bufferTimeoutCounter.stopTimeout();
            return true;
        }
    };

    //IjkMediaPlayer Buffering监听
    private IMediaPlayer.OnBufferingUpdateListener ijkBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    // Only a changed percent is stored and logged, so repeated updates with the
                    // same value add no log lines.
                    if (bufferPercent != percent) {
                        bufferPercent = percent;
                        YLog.info("IJKMediaPlayer", "onBufferingUpdate " + percent);
                    }
                }
            };

    //IjkMediaPlayer SeekComplete监听
    private IMediaPlayer.OnSeekCompleteListener ijkSeekCompleteListener =
            new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    YLog.info("IJKMediaPlayer", "onSeekComplete");
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(IJKMediaPlayer.this);
                    }
                }
            };

    //IjkMediaPlayer TimedText监听
    private IMediaPlayer.OnTimedTextListener timedTextListener =
            new IMediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(IMediaPlayer mp, IjkTimedText text) {
                    // Timed text is only logged; no listener receives it.
                    YLog.info("IJKMediaPlayer", "onTimedText " + text.getText());
                }
            };

    /**
     * 每5秒记录日志
     */
    private class PlayStatusLogger extends Handler {
        public PlayStatusLogger() {
            // Bound to the main looper, so the periodic logging runs on the main thread whatever
            // thread calls startLogging.
            super(Looper.getMainLooper());
        }

        public void startLogging() {
            // Clearing first keeps a repeated start from running two overlapping 5 s chains.
            stopLogging();
            logStatus();
            // 1246 serves purely as the message id that stopLogging removes and handleMessage
            // matches.
            sendEmptyMessageDelayed(1246, 5000);
        }

        public void stopLogging() {
            removeMessages(1246);
        }

        private void logStatus() {
            // Reads the player on each tick; stop cancels the chain when it releases the player.
            YLog.info("IJKMediaPlayer", "PSI"
                    + ": pos: " + player.getCurrentPosition() + "ms"
                    + ", buf: " + bufferPercent + "%"
                    + ", tcp: " + player.getTcpSpeed() + "B/s");
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1246) {
                logStatus();
                // Each tick schedules the next one, which makes the 5 s repeat; it ends only when
                // removeMessages clears the pending message.
                sendEmptyMessageDelayed(1246, 5000);
            }
        }
    }

    /**
     * Watchdog on the main looper. If no stop arrives within timeoutMs (90000 ms, 90 s) of the
     * last start, it reports error code 8012 through errorListener, with timeoutMs passed as
     * extra. It is armed by prepare and by buffering start. It is cleared by buffering end,
     * video or audio rendering start, a player error and stop.
     */
    private class BufferTimeoutCounter extends Handler {
        /**
         * Also passed as the extra argument of the reported error, so listeners receive 90000.
         */
        private int timeoutMs = 90 * 1000;

        public BufferTimeoutCounter() {
            super(Looper.getMainLooper());
        }

        public void startTimeout() {
            // Removing any pending message first makes each start a fresh 90 s countdown rather
            // than a second timer.
            stopTimeout();
            sendEmptyMessageDelayed(8012, timeoutMs);
        }

        public void stopTimeout() {
            removeMessages(8012);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Fires at most once per arming and is not rescheduled. For example, prepare at 0 s
            // with no rendering, buffering end or error gives onError(this, 8012, 90000) at 90 s.
            if (msg.what == 8012) {
                YLog.warn("IJKMediaPlayer", "buffer timeout");
                if (errorListener != null) {
                    errorListener.onError(IJKMediaPlayer.this, 8012, timeoutMs);
                }
            }
        }
    }
}
