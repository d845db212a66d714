/*
 * Overlay for the video player that shows and hides several tip panels: buffering progress, a
 * seek-position readout, a network-disconnected view, a first-loading view and download tips. The
 * layout is inflated into this view, and onFinishInflate looks up the child views that the other
 * methods use. A click on the disconnected view is passed to an optional OnNoNetClickListener. The
 * methods assume onFinishInflate has run, because until then the child fields are null.
 */
package io.vov.vitamio.caidao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlanex.android.player.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.vov.vitamio.utils.StringUtils;

public class ControllerTipsView extends RelativeLayout implements View.OnClickListener {
	// video adjust layout
	private View adjustLayout;
	private ImageView adjustIcon;
	private TextView adjustText;
	// loading layout
	private LinearLayout loadingLayout;
	private TextView progressText;

	private View netDisconnectView;
	private OnNoNetClickListener noNetListener;

	private final int state = 0;
	
	private boolean loadingShown;
	private TextView downloadTips;
	/**
	 * Time of the last accepted setLoading call, which is used for throttling.
	 */
	private long lastLoadingTime = 0;

	public ControllerTipsView(Context context) {
		super(context);
		inflateLayout(context);
		// A view built in code gets no onFinishInflate call from the framework, so it is called
		// here to bind the child views.
		onFinishInflate();
	}

	public ControllerTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When inflated from XML, the framework calls onFinishInflate after this, which binds the
		// child views.
		inflateLayout(context);
	}

	public ControllerTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.player_widget_media_controller_tips2, this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadingLayout = (LinearLayout) findViewById(R.id.llyt_loading);
		progressText = (TextView) findViewById(R.id.tv_progress);
		downloadTips = (TextView)findViewById(R.id.iv_download_tips);
		adjustLayout = findViewById(R.id.rlyt_adjust);
		adjustIcon = (ImageView) findViewById(R.id.iv_video_adjust);
		adjustText = (TextView) findViewById(R.id.tv_video_adjust);
		
		netDisconnectView = findViewById(R.id.net_disconnect_view);
		firstLoadingView = findViewById(R.id.first_loading_layout_view);
		// Clicks arrive in onClick, which checks the view id before calling the listener.
		netDisconnectView.setOnClickListener(this);
	}
	
	private View firstLoadingView;
	
	public void setOnNetDisconnectListener(OnNoNetClickListener listener) {
		this.noNetListener = listener;
	}

	public void showAdjustProgress(long toProgress, long totalTime) {
		adjustIcon.setImageResource(0);
		// Shows the target position and the total length side by side, both formatted by
		// StringUtils.formatTime.
		String text =  StringUtils.formatTime(toProgress) + " / " + StringUtils.formatTime(totalTime);
		adjustText.setText(text);
	}

	public void setLoading(int percent) {
		// throttle updates to at most one per 20 ms
		long currentTime = System.currentTimeMillis();
		// Calls less than 20 ms after the last accepted one are dropped. If a call at 1000 ms is
		// accepted, one at 1015 ms is ignored and one at 1021 ms is accepted.
		if(currentTime - lastLoadingTime < 20){
			return;
		}
		lastLoadingTime = currentTime;
		
		progressText.setText("正在缓冲... ");
	}

	public void setNetSpeedLoading(String s) {
		progressText.setText(s);
	}

	public void showAdjustLayout() {
		adjustLayout.setVisibility(View.VISIBLE);
		loadingShown = true;
	}

	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingShown = true;
	}
	
	public void hideNetDisconnect() {
		netDisconnectView.setVisibility(View.GONE);
		isNetDisconnectViewShowing = false;
	}
	private boolean isNetDisconnectViewShowing = false;
	/**
	 * Handles messages on the thread whose looper it was created with; a message with what 0 hides
	 * the download tips.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				hideDownloadTips();
			}
		}
		
	};
	
	public void hideAdjustLayout() {
		adjustLayout.setVisibility(View.GONE);
		adjustIcon.setImageDrawable(null);
		// The icon and text are cleared so stale values are not shown the next time the layout
		// appears.
		adjustText.setText("");
	}
	
	public void hideDownloadTips(){
		downloadTips.setVisibility(View.GONE);
	}

	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		progressText.setText("");
	}
	
	public void showFirstLoading() {
		firstLoadingView.setVisibility(View.VISIBLE);
	}
	
	public void hideFirstLoading() {
		firstLoadingView.setVisibility(View.GONE);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The listener is called only for the disconnected view, and only if one is set.
		if (v.getId() == R.id.net_disconnect_view) {
			if (noNetListener != null) {
				noNetListener.onNoNetClick(v);
			}
		}
		// Every click is reported to the analytics helper, whether or not the listener was called.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	
	public interface OnNoNetClickListener {
		public void onNoNetClick(View view);
	}
}
