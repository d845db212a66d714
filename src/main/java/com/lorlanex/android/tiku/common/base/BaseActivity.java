package com.lorlanex.android.tiku.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.lorlanex.android.tiku.net.request.base.IEnvironment;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: the subscriptions it holds end with it, back can be turned off, and
 * {@link UIHandler} messages come back on the main thread to {@link #handleUIMessage} while the
 * screen is not finishing.
 */
public class BaseActivity extends AppCompatActivity implements IEnvironment {

    /**
     * Unsubscribed in onDestroy; anything added after that is unsubscribed at once.
     */
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    private ProgressDialog loadingDialog;

    /**
     * @return false to ignore the back key
     */
    protected boolean allowsBackNavigation() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (allowsBackNavigation()) {
            super.onBackPressed();
        }
    }

    protected void handleUIMessage(@NonNull Activity act, Message msg) {
    }

    /**
     * Shows a waiting dialog until {@link #hideLoading()}.
     */
    public void showLoading() {
        // One dialog per activity, made on first use and reused.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so only hideLoading closes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if no dialog was made or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public String getEnvironmentTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed while the window still exists, and subscriptions end so no
        // result is delivered to a destroyed screen.
        hideLoading();
        compositeSubscription.unsubscribe();
        super.onDestroy();
    }

    public static class UIHandler extends Handler {
        private final WeakReference<Activity> activity;

        public UIHandler(Activity activity) {
            // Always the main looper, whatever thread builds the handler.
            super(Looper.getMainLooper());
            // Weak, so queued messages don't keep a closed screen in memory.
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity act = activity.get();
            // Messages that arrive after the screen is gone or while it is finishing are dropped.
            if (act instanceof BaseActivity && !act.isFinishing()) {
                ((BaseActivity) act).handleUIMessage(act, msg);
            }
        }
    }
}
