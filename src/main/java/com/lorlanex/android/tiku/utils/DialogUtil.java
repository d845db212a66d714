/*
 * Shows AlertDialogs with optional positive and negative buttons and reports button clicks to the
 * analytics helper. The two public overloads differ in callback type: one wraps Runnables in
 * listeners that also track the click, and the other passes DialogInterface listeners straight
 * through. The private DialogViewCreator inflates a custom tip layout and wires its two buttons in
 * the same Runnable style. computePosition sets a centred wrap-content window layout.
 */
package com.lorlanex.android.tiku.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlanex.android.tiku.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogUtil {

    /**
     * A button appears only when its label is non-empty. With a null Runnable the button still
     * shows and simply dismisses the dialog, and no tracking call is made.
     */
    public static Dialog showAlertDialog(Context context, String title, String msg, String positive,
                                         String negative, final Runnable doPositive, final Runnable doNegative) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(msg);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, doPositive == null ? null : new DialogInterface.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The action runs before the click is tracked, so an exception in the action
                    // skips tracking.
                    doPositive.run();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                }
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, doNegative == null ? null : new DialogInterface.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    doNegative.run();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                }
            });
        }
        return builder.show();
    }

    /**
     * Uses the same label rules, but the listeners are passed through unchanged, so no click
     * tracking is added here.
     */
    public static Dialog showAlertDialog(Context context, String title, String msg, String positive,
                                         DialogInterface.OnClickListener doPositive, String negative, DialogInterface.OnClickListener doNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(msg);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, doPositive);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, doNegative);
        }
        return builder.show();
    }

    /**
     * Holds the inflated tip layout and its four views. Both buttons start hidden and become
     * visible only through setPositiveButton or setNegativeButton.
     */
    private static class DialogViewCreator {
        TextView mTitle;
        TextView mMsg;
        TextView mPositive;
        TextView mNegative;
        View mView;

        public DialogViewCreator(Context context) {
            // Inflating against a throwaway LinearLayout with attachToRoot false resolves the
            // root's layout params without attaching the view anywhere.
            mView = LayoutInflater.from(context).inflate(R.layout.view_back_tip_popwindow, new LinearLayout(context), false);
            init(context);
        }

        private void init(Context context) {
            mTitle = mView.findViewById(R.id.tv_warn);
            mMsg = mView.findViewById(R.id.tv_message);
            mPositive = mView.findViewById(R.id.btn_save);
            mNegative = mView.findViewById(R.id.btn_cancel);

            mPositive.setVisibility(View.GONE);
            mNegative.setVisibility(View.GONE);
        }

        public void setTitle(CharSequence msg) {
            if (mTitle != null) {
                mTitle.setText(msg);
            }
        }

        public void setMessage(CharSequence msg) {
            if (mMsg != null) {
                mMsg.setText(msg);
            }
        }

        public void setPositiveButton(CharSequence positive, final Runnable doPositive) {
            // The button stays hidden only when both label and action are null. A label with no
            // action shows a button that only records the click; an action with a null label shows
            // a button with empty text.
            if (positive == null && doPositive == null) {
                mPositive.setVisibility(View.GONE);
            } else {
                mPositive.setVisibility(View.VISIBLE);
                mPositive.setText(positive);
                mPositive.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        if (doPositive != null) {
                            doPositive.run();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }

        public void setNegativeButton(CharSequence negative, final Runnable doNegative) {
            if (negative == null && doNegative == null) {
                mNegative.setVisibility(View.GONE);
            } else {
                mNegative.setVisibility(View.VISIBLE);
                mNegative.setText(negative);
                mNegative.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        if (doNegative != null) {
                            doNegative.run();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }

        public View get() {
            return mView;
        }

    }

    /**
     * Sets width and height to wrap-content and centres the window; the context argument is not
     * read.
     */
    private static void computePosition(Context context, WindowManager.LayoutParams lp) {
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }
}
