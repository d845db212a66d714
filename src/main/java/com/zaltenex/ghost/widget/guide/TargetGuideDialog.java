/*
 * Shows a full-window guide dialog with a dot marking a target point, a text block, and a
 * one-pixel vertical line joining them. Callers set the text with setContent, place the text block
 * with setLayoutMargins and the dot with setDotPosition, then call show. show posts a delayed
 * message to a handler that holds the dialog weakly. When that message runs while the dialog is
 * still showing, updateLine sizes the line from the laid-out bounds of the dot and text block. A
 * click anywhere on the content view goes through dismissUnlessHandled, so a callback can keep the
 * dialog open.
 */
package com.zaltenex.ghost.widget.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltenex.liveclass.R;
import com.zaltenex.liveclass.module.guide.widget.GuideDot;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

/**
 * 有目标的文本显示守护弹窗
 */
public class TargetGuideDialog extends GuideDialog implements View.OnClickListener {
	private static final int MSG_UPDATE_LINE = 100;

	private GuideDot dot;
	private View line;
	private View layout;
	private TextView content;

	/**
	 * Dot size in pixels from a dimension resource, used to turn a centre point into the dot's
	 * top-left margins.
	 */
	private int circleDiameter;

	public TargetGuideDialog(Context context) {
		super(context, R.style.lc_portrait_guide_dialog);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.lc_dlg_guide, null, false);
		setContentView(dialogView);

		//响应点击事件
		dialogView.setClickable(true);
		dialogView.setOnClickListener(this);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		dot = (GuideDot) findViewById(R.id.lc_dlg_guide_dot);
		line = findViewById(R.id.lc_dlg_guide_line);
		layout = findViewById(R.id.lc_dlg_guide_layout);
		content = (TextView) findViewById(R.id.lc_dlg_guide_content);

		circleDiameter = context.getResources().getDimensionPixelOffset(R.dimen.lc_guide_dialog_circle_diameter);
	}

	public void setContent(String str) {
		// The string is parsed as HTML markup, and SPANNABLE keeps the resulting spans editable on
		// the view.
		content.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);
	}

	/**
	 * The text block's params must be RelativeLayout params, or the cast throws.
	 */
	public void setLayoutMargins(int top, int left, int right) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		params.topMargin = top;
		params.leftMargin = left;
		params.rightMargin = right;
		layout.setLayoutParams(params);
	}

	/**
	 * x and y are the dot's centre; with a diameter of 40, x=200 and y=120 give leftMargin 180 and
	 * topMargin 100.
	 */
	public void setDotPosition(int x, int y) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dot.getLayoutParams();
		params.leftMargin = x - circleDiameter / 2;
		params.topMargin = y - circleDiameter / 2;
		dot.setLayoutParams(params);
	}

	@Override
	public void show() {
		super.show();
		// updateLine reads laid-out positions, so it runs from a later handler message instead of
		// being called directly here.
		updateHandler.sendEmptyMessageDelayed(MSG_UPDATE_LINE, 2);
	}

	/**
	 * Holding the dialog weakly keeps a pending message from keeping the dialog alive, and the
	 * isShowing check skips the update once the dialog is dismissed.
	 */
	private static class UpdateHandler extends Handler {
		private WeakReference<TargetGuideDialog> dialogRef;

		public UpdateHandler(TargetGuideDialog dialog) {
			dialogRef = new WeakReference<TargetGuideDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TargetGuideDialog dialog = dialogRef.get();
			if (dialog != null && dialog.isShowing()) {
				dialog.updateLine();
			}
		}
	}

	/**
	 * Created without a Looper argument, so it posts to the looper of the thread that constructs
	 * the dialog.
	 */
	private UpdateHandler updateHandler = new UpdateHandler(this);

	/**
	 * The line starts at the dot's horizontal centre and spans the gap between the upper view's
	 * bottom and the lower view's top. For example, a dot with top 100 and height 40 and a text
	 * block with top 300 and height 200 give top = 100 + 40 = 140 and bottom = 500 - 200 = 300, so
	 * the line is 160 px tall with topMargin 140. Overlapping views give a zero or negative
	 * height.
	 */
	private void updateLine() {
		int left = dot.getLeft() + dot.getWidth() / 2;

		int top = Math.min(dot.getTop(), layout.getTop());
		if (dot.getTop() < layout.getTop()) {
			top += dot.getHeight();
		} else {
			top += layout.getHeight();
		}

		int bottom = Math.max(dot.getBottom(), layout.getBottom());
		if (dot.getBottom() < layout.getBottom()) {
			bottom -= layout.getHeight();
		} else {
			bottom -= dot.getHeight();
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
		params.width = 1;
		params.height = bottom - top;
		params.topMargin = top;
		params.leftMargin = left;
		line.setLayoutParams(params);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		dismissUnlessHandled();

		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
}
