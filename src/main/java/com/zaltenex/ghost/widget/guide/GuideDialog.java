/*
 * Dialog base whose dismissal an optional Callback can veto: subclasses call dismissUnlessHandled,
 * which closes the dialog only when no callback is set or interceptDismiss returns false.
 */
package com.zaltenex.ghost.widget.guide;

import android.content.Context;

import com.zaltenex.liveclass.common.group.GroupDialog;

public class GuideDialog extends GroupDialog {
	protected Callback callback;

	public interface Callback {
		boolean interceptDismiss();
	}

	public GuideDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	protected void dismissUnlessHandled() {
		if (callback == null || !callback.interceptDismiss()) {
			dismiss();
		}
	}

}
