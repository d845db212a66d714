/*
 * A clickable text span that carries a URL and draws in blue with an underline. On click it hands
 * itself to an optional listener, then reports the click to the Sensors Data auto-track helper.
 */
package com.zaltenex.ghost.widget.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyClickableSpan extends ClickableSpan {
	private String url;
	private OnClickListener listener;

	public interface OnClickListener {
		public void onSpanClicked(MyClickableSpan span);
	}

	public MyClickableSpan(String url, OnClickListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The colour and underline are set after super, so they replace whatever the default link
		// styling applied.
		super.updateDrawState(ds);
		ds.setColor(Color.BLUE);
		ds.setUnderlineText(true);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		if (listener != null) {
			listener.onSpanClicked(this);
		}

		//sensors 劫持点击事件
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
}
