/*
 * A tab view for the message center that shows an icon-topped title and an optional count badge.
 * All three constructors inflate the same layout and look up both text views. The Builder creates
 * a tab with its icon and text set and the badge hidden.
 */
package com.lorlanex.android.tiku.msgcenter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;

public class MessageTabView extends ConstraintLayout {

    private TextView titleView;
    private TextView badgeView;

    public MessageTabView(Context context) {
        this(context, null);
    }

    public MessageTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both child views are found right after inflation, so every setter can be called as soon as
     * the constructor returns.
     */
    public MessageTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.message_tab_view, this);

        titleView = findViewById(R.id.text);
        badgeView = findViewById(R.id.badger);
    }

    /**
     * The badge shows any count as given, including 0 or negative values. Call hideBadge to remove
     * it.
     */
    public void showBadge(int count) {
        badgeView.setVisibility(VISIBLE);
        badgeView.setText(String.valueOf(count));
    }

    public void hideBadge() {
        badgeView.setVisibility(GONE);
    }

    /**
     * The icon is drawn above the title text. A resource id of 0 removes it.
     */
    public void setIcon(int iconRes) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Collects an icon and text, then applies them to a new tab in build().
     */
    public static class Builder {

        private final Context context;
        private int iconRes;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Each build() call creates a new view, so one Builder can make several tabs. The badge
         * always starts hidden.
         */
        public MessageTabView build() {
            MessageTabView tabView = new MessageTabView(context);
            tabView.setIcon(iconRes);
            tabView.setText(text);
            tabView.hideBadge();
            return tabView;
        }
    }
}
