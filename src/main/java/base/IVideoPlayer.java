/*
 * Abstract base for a video player backend: it keeps one slot per event listener and declares the
 * playback operations that a concrete player must implement. Callers register listeners through
 * the setters, drive playback through the abstract methods, and read duration, position, buffering
 * and video size back. Subclasses fire events by calling the protected listener fields directly.
 */
package base;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

public abstract class IVideoPlayer {

    /**
     * Each field holds at most one listener and is null until its setter runs, so a subclass that
     * fires a callback has to check for null first.
     */
    protected OnVideoSizeChangedListener videoSizeChangedListener;
    protected OnPreparedListener preparedListener;
    protected OnBufferingUpdateListener bufferingUpdateListener;
    protected OnCompletionListener completionListener;
    protected OnSeekCompleteListener seekCompleteListener;
    protected OnErrorListener errorListener;
    protected OnInfoListener infoListener;
    protected OnPlayStateChangeListener playStateChangeListener;

	/**
	 * Every setter overwrites any listener set before for that event, and passing null simply
	 * clears it.
	 */
	public void setSeekCompleteListener(OnSeekCompleteListener listener) {
		this.seekCompleteListener = listener;
	}
	
	public void setVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		this.videoSizeChangedListener = listener;
	}
	public void setErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
	}
	public void setPreparedListener(OnPreparedListener listener) {
		this.preparedListener = listener;
	}
	public void setCompletionListener(OnCompletionListener listener) {
		this.completionListener = listener;
	}
	public void setBufferingUpdateListener(OnBufferingUpdateListener listener) {
		this.bufferingUpdateListener = listener;
	}
    public void setPlayStateChangeListener(OnPlayStateChangeListener listener) {
        this.playStateChangeListener = listener;
    }
    public void setInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IVideoPlayer player, int width, int height);
	}
	public interface OnErrorListener {
		boolean onError(IVideoPlayer player, int framework_err, int impl_err);
	}
	public interface OnPreparedListener {
		void onPrepared(IVideoPlayer player);
	}
	public interface OnCompletionListener {
		void onCompletion(IVideoPlayer player);
	}
	public interface OnInfoListener {
		boolean onInfo(IVideoPlayer player, int what, int extra);
	}
	public interface OnSeekCompleteListener {
		void onSeekComplete(IVideoPlayer player);
	}
	/**
	 * Buffering is reported only as start and end events with no progress value; a buffered amount
	 * has to be read through getBufferedPosition instead.
	 */
	public interface OnBufferingUpdateListener {
        void onBufferingStart();
        void onBufferingEnd();
	}
    /**
     * Lifecycle callbacks fired by subclasses, separating requested actions such as play and pause
     * from the states reached, such as paused, started and rendering start.
     */
    public interface OnPlayStateChangeListener {
        void onPlay();
        void onPause();
        void onResume();
        void onStop();
        void onRelease();
        void onDataSourceSet();
        void onStarted();
        void onPausing();
        void onPaused();
        void onRenderingStart();
    }
    
    public abstract void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException,
            IllegalStateException;
    public abstract void prepare() throws IOException, IllegalStateException;
    /**
     * Takes one volume value rather than separate left and right channel levels.
     */
    public abstract void setVolume(float volume) ;
    public abstract void start() throws IllegalStateException;
    public abstract void pause() throws IllegalStateException;
    public abstract void stop();
    /**
     * Positions are taken here as int milliseconds but returned as long by getDuration and
     * getCurrentPosition, so a position read back must be narrowed before seeking.
     */
    public abstract void seekTo(int msec) throws IllegalStateException;
    public abstract void setDisplay(SurfaceHolder sh) ;
    public abstract long getDuration();
    public abstract long getCurrentPosition();
    public abstract boolean isPlaying();
    public abstract int getVideoHeight();
    public abstract int getVideoWidth();
    public abstract long getBufferedPosition();
}
