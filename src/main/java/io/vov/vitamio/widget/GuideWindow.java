package io.vov.vitamio.widget;

import android.content.Context;

/**
 * Popup that shows a guide layout over the screen.
 */
public class GuideWindow extends CustomPopupWindow {

    public GuideWindow(Context context, int layoutResId) {
        super(context);
        // The layout is set once super has built the popup.
        setContentLayout(layoutResId);
    }
}
