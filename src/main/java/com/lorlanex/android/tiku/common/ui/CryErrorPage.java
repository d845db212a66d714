package com.lorlanex.android.tiku.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shown in place of a page that can't load: the reason as its text.
 */
public class CryErrorPage extends TextView {

    public CryErrorPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns this so a caller can chain show(true).
     */
    public CryErrorPage setErrorDest(String dest) {
        setText(dest);
        return this;
    }

    public void show(boolean show) {
        // GONE rather than INVISIBLE, so a hidden page takes no space.
        setVisibility(show ? VISIBLE : GONE);
    }
}
