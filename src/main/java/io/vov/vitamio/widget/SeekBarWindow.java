/*
 * A fixed 140 dp square popup holding an icon, a title and a progress bar, each updated through
 * its own setter.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlanex.android.platform.utils.DisplayUtils;
import com.lorlanex.android.player.R;

public class SeekBarWindow extends CustomPopupWindow {

    private ImageView iconView;
    private TextView titleView;
    private ProgressBar progressBar;

    public SeekBarWindow(Context context) {
        super(context);
        // Must run before the lookups below, which search inside this content.
        setContentLayout(R.layout.player_layout_window_seekbar);
        // Replaces the transparent background set by the base constructor.
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.window_backgroud));
        iconView = (ImageView) findContentViewById(R.id.icon);
        titleView = (TextView) findContentViewById(R.id.title);
        progressBar = (ProgressBar) findContentViewById(R.id.progressbar);
        int size = DisplayUtils.dip2px(context, 140.0F);
        // The fixed size overrides the WRAP_CONTENT size set by the base constructor.
        setWidth(size);
        setHeight(size);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setProgress(int progress) {
        // The value is read against the bar's maximum as defined in the layout.
        progressBar.setProgress(progress);
    }
}
