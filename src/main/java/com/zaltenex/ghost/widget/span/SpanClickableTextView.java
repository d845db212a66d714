/*
 * A TextView that routes link clicks to an OnSpanClickListener together with the link's URL.
 * setData sets the text, reads it back, and adds a MyClickableSpan over the range of each URLSpan,
 * with this view as its listener. It then sets the rebuilt text. onSpanClicked forwards the span's
 * URL to the listener, if one is set.
 */
package com.zaltenex.ghost.widget.span;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SpanClickableTextView extends TextView implements MyClickableSpan.OnClickListener {

	public interface OnSpanClickListener {
		public void onSpanClick(View widget, String url);
	}

	private OnSpanClickListener listener;

	public void setOnSpanClickListener(OnSpanClickListener listener) {
		this.listener = listener;
	}

	public SpanClickableTextView(Context context) {
		super(context);
		init();
	}

	public SpanClickableTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpanClickableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * With the web-URL auto-link mask set, plain web addresses in later setText calls become
	 * URLSpans, which setData then covers.
	 */
	private void init() {
		//此句是保持系统自带的网页链接点击功能
		setAutoLinkMask(Linkify.WEB_URLS);
	}

	public void setData(CharSequence text) {
		//将文本中的URLSpan替换为可回调的MyClickableSpan
		setText(text);
		// The text is read back instead of using the argument, because auto-linking during setText
		// can add URLSpans that the passed text lacks.
		CharSequence cs = getText();
		// Text that comes back without spans has no URLSpans to cover, so it is left as set.
		if (cs instanceof Spanned) {
			Spanned spanned = (Spanned) cs;
			URLSpan[] urlSpans = spanned.getSpans(0, cs.length(), URLSpan.class);
			// The original URLSpans stay in the copy; each new span is added on top over the same
			// start and end.
			SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
			for (URLSpan urlSpan : urlSpans) {
				MyClickableSpan mySpan = new MyClickableSpan(urlSpan.getURL(), this);
				ssb.setSpan(mySpan, spanned.getSpanStart(urlSpan), spanned.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			setText(ssb);
		}

	}

	@Override
	public void onSpanClicked(MyClickableSpan span) {
		if (listener != null) {
			listener.onSpanClick(this, span.getUrl());
		}
	}
}
