/*
 * Turns swipes on a player overlay into seeking, brightness and volume changes, leaving the
 * display to subclasses through the abstract show and seek hooks. onTouchEvent keeps a copy of
 * each down event and passes every event to a GestureDetector. On a down, start values for
 * brightness, volume and progress are captured. The first scroll or fling after that picks a mode,
 * and later events keep that mode. Each change is computed from the whole distance between the
 * down point and the current point, applied to those start values, so changes do not add up across
 * events.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

abstract public class BaseMediaController extends RelativeLayout {

	private BrightnessManager brightnessManager;
	private VolumeManager volumeManager;
	private int maxVolume;

	private int viewWidth;
	private int viewHeight;

	private GestureDetector gestureDetector;

	private MotionEvent lastDownEvent;

	/**
	 * Seconds covered by a swipe across the full view width, set by setTotalTime; while it is zero
	 * every seek lands on the start progress.
	 */
	private long totalTime;

	// progress value, from beginning
	private long startProgress;

	private int startVolume;

	// brightness, from 1-255
	private int startBrightness;

	private boolean seeking;

	private long seekTarget;

	protected boolean gesturesLocked = false;

	private final int modeNone = 0;

	private final int modeBrightness = 2;

	private final int modeVolume = 3;

	private final int modeSeek = 4;

	/**
	 * Reset to none on every down, then set by the first seek, brightness or volume change, so a
	 * gesture cannot switch from one kind to another midway.
	 */
	private int gestureMode;

	private final float seekScale = 3.0f;
	
	public boolean enabled = true;

	abstract protected void showBrightness(float bright);

	abstract protected void showVolume(float volume);

	abstract protected long getCurrentProgress();

	abstract protected void showProgress(long progress);

	abstract protected void seekTo(long progress, boolean force);

	abstract protected void hideOverlay();

	protected void onDoubleTapAction() {
	}

	public BaseMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControls(context);
	}

	private void initControls(Context context) {
		gestureMode = modeNone;
		brightnessManager = new BrightnessManager(context);
		volumeManager = VolumeManager.getInstance(context);
		maxVolume = volumeManager.getMaxVolume();
		gestureDetector = new GestureDetector(context, gestureListener);
	}
	
	// under a minute: whole seconds; otherwise grows with the square root of the minutes
	protected void setTotalTime(long totalTimeMs) {
		// For example, 30 s gives 30, 4 minutes gives 60 × 2 = 120, and 100 minutes gives 60 × 10
		// = 600. Long videos therefore need more than one full-width swipe to cover their length.
		double minutes = (float) (totalTimeMs / (60.0 * 1000));
		if (minutes < 1) {
			totalTime = (int)(totalTimeMs / 1000.0f);
		} else {
			totalTime = (int) (60 * Math.sqrt(minutes));
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the down, which the GestureDetector needs before it reports
			// the scrolls and flings that follow.
			getInitSettingsValue();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			performClick();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onDoubleTapAction();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			if (gesturesLocked)
				return true;

			Log.d("BMC",
					"onScroll: " + gestureMode + " " + distanceX + " "
							+ distanceY);
			if (gestureMode == modeNone) {
				// The first scroll compares the step distances. If the horizontal step is larger
				// it seeks; otherwise a start in the left half changes brightness and one in the
				// right half changes volume.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					seeking = true;
					// Seeks during the drag are not forced; the seeking flag makes onTouchEvent
					// issue a forced seek when the finger lifts.
					seekByDelta(e2.getX() - e1.getX(), false);
				} else if (e1.getX() < viewWidth / 2.0) {
					setBrightness(e2.getY() - e1.getY());
				} else {
					setVolume(e2.getY() - e1.getY());
				}
			} else if (gestureMode == modeBrightness) {
				setBrightness(e2.getY() - e1.getY());
			} else if (gestureMode == modeSeek) {
				seeking = true;
				seekByDelta(e2.getX() - e1.getX(), false);
			} else if (gestureMode == modeVolume) {
				setVolume(e2.getY() - e1.getY());
			}

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			if (gesturesLocked)
				return true;

			if (gestureMode == modeNone) {
				// Velocity magnitudes are compared, as onScroll compares distances.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					seekByDelta(e2.getX() - e1.getX(), true);
				} else if (e1.getX() < viewWidth / 2.0) {
					setBrightness(e2.getY() - e1.getY());
				} else {
					setVolume(e2.getY() - e1.getY());
				}
			} else if (gestureMode == modeBrightness) {
				setBrightness(e2.getY() - e1.getY());
			} else if (gestureMode == modeSeek) {
				seekByDelta(e2.getX() - e1.getX(), true);
			} else if (gestureMode == modeVolume) {
				setVolume(e2.getY() - e1.getY());
			}

			return true;
		}
	};

	private void getInitSettingsValue() {
		startBrightness = brightnessManager.getCurrentBrightness();
		startVolume = volumeManager.getCurrentVolume();
		startProgress = getCurrentProgress();
		seekTarget = 0;
		gestureMode = modeNone;
	}

	@Override
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (lastDownEvent != null)
				lastDownEvent.recycle();

			// A copy is kept because the framework may reuse the event object, and the previous
			// copy is recycled first. ACTION_UP reads this copy, so it depends on a down having
			// been seen.
			lastDownEvent = MotionEvent.obtain(event);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (seeking) {
				seeking = false;
				// The final forced seek uses the full horizontal distance from the down point to
				// where the finger lifted.
				seekByDelta(event.getX() - lastDownEvent.getX(), true);
			}
		}

		return gestureDetector.onTouchEvent(event);
	}

	private void seekByDelta(float progressDelta, boolean force) {

		// Converts a pixel distance into milliseconds. With totalTime 600 and a view 1000 px wide,
		// a 500 px swipe gives 600 × 500 / 1000 × 1000 = 300000 ms ahead of startProgress.
		long delta = (long) (totalTime * progressDelta / viewWidth * 1000);

		seekTarget = startProgress + delta;

		seekTo(seekTarget, force);

		gestureMode = modeSeek;
	}

	private void setBrightness(float brightnessDelta) {
		// In portrait it returns before setting the mode, so the mode stays none and the next
		// scroll chooses again; the volume method does the same.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			return;

		// Dragging down darkens and dragging up brightens. With viewHeight 1000 and a start of
		// 128, moving up 200 px gives bright = -51, so the brightness becomes 179.
		float bright = (255 * brightnessDelta) / this.viewHeight;
		float brightness = startBrightness - bright;
		if (brightness > 255) {
			brightness = 255;
		}
		if (brightness < 1) {
			brightness = 1;
		}
		// The value held within 1–255 is both set and displayed.
		brightnessManager.setScreenBrightness(brightness);
		showBrightness(brightness);

		gestureMode = modeBrightness;
	}

	private void setVolume(float volumeDelta) {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			return;

		// The cast truncates toward zero. With maxVolume 15 and viewHeight 1000, moving up 300 px
		// gives -4.5, which truncates to -4 steps, so the volume goes 4 above startVolume.
		int steps = (int) (volumeDelta * maxVolume / viewHeight);
		float volume = this.startVolume - steps;
		if (volume > maxVolume) {
			volume = maxVolume;
		}
		// The value passed to showVolume is held between 0 and maxVolume.
		if (volume < 0) {
			volume = 0;
		}
		volumeManager.setVolume(startVolume - steps);
		showVolume(volume);

		gestureMode = modeVolume;
	}

	public void restoreBrightness() {
		brightnessManager.restoreBrightness();
	}

}
