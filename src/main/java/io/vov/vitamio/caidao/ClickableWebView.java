/*
 * A WebView that reports a plain tap to a separate click listener. A down starts a timer the
 * length of a long press. Moving past the touch slop, or the timer firing, clears canClick. On the
 * up, the listener is called only if canClick is still set. Touch events still reach WebView's own
 * handling, except an up that produced a click.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class ClickableWebView extends WebView {
    
    private ClickableWebView.CheckForTap pendingTap;
    private int touchSlop;
    private boolean canClick = true;
    private boolean moved;
    private View.OnClickListener clickListener;
    private float downX;
    private float downY;

    public ClickableWebView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public ClickableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public ClickableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                if (pendingTap == null) {
                    pendingTap = new ClickableWebView.CheckForTap();
                }
                // If the finger is still down after the long-press timeout, CheckForTap runs and
                // clears canClick, so a long press is not reported as a click.
                postDelayed(pendingTap, ViewConfiguration.getLongPressTimeout());
                break;
            }

            case MotionEvent.ACTION_UP: {
                removeCallbacks(pendingTap);
                if (canClick && clickListener != null) {
                    clickListener.onClick(this);
                    // Returning here skips super, so the WebView never sees this up event.
                    return true;
                }
                // Flags are reset here, when no click was delivered, and on cancel. If canClick
                // is still true, a later gesture can still click.
                moved = false;
                canClick = true;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                removeCallbacks(pendingTap);
                moved = false;
                canClick = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float xDiff = event.getX() - downX;
                float yDiff = event.getY() - downY;
                if (!moved) {
                    // Once movement is detected, moved stays set until an up or cancel resets it,
                    // so later moves are not checked again.
                    checkMovement(xDiff, yDiff);
                }
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    private void checkMovement(float xDiff, float yDiff) {
        // Squared distances are compared, which avoids a square root. With a slop of 8 the limit
        // is 64, so a move of 6 px by 6 px gives 72 and counts as moved.
        int diff = (int) (xDiff * xDiff + yDiff * yDiff);
        moved = diff > (touchSlop * touchSlop);
        if (moved) {
            if (pendingTap != null) {
                removeCallbacks(pendingTap);
            }
            canClick = false;
        }
    }

    public void setOnWebViewClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    private class CheckForTap implements Runnable {
        @Override
        public void run() {
            // Runs on the UI thread through postDelayed and is removed on up, cancel or movement.
            canClick = false;
        }
    }
}
