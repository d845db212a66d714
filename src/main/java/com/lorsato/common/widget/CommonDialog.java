/*
 * Alert dialog with up to three buttons. Title, message, custom view and button texts are stored
 * in fields and turned into views only when onCreate runs initViews, which hides any part left
 * empty. CommonDialogParams collects settings and apply copies them onto a dialog; Builder fills
 * the params, and create or show builds a new dialog from them. Setters called after onCreate
 * update the live text views, but visibility and the custom view are decided once, in initViews. A
 * click dismisses the dialog, calls the button's listener with which = 1 (left), 2 (middle) or 3
 * (right), then reports the click to the Sensors Data tracker.
 */
package com.lorsato.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsato.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonDialog extends Dialog {
    /**
     * These fields buffer content set before onCreate; the view fields below stay null until
     * initViews runs.
     */
    private CharSequence title;
    private CharSequence message;
    private CharSequence leftText;
    private CharSequence rightText;
    private CharSequence middleText;

    private OnButtonClickListener leftListener;
    private OnButtonClickListener rightListener;
    private OnButtonClickListener middleListener;

    private View customView;

    private TextView titleView;
    private TextView messageView;
    private LinearLayout contentPanel;

    private FrameLayout customPanel;
    private FrameLayout customContainer;

    private View divider;
    private View leftDivider;
    private View rightDivider;

    protected Button leftButton;
    protected Button rightButton;
    private Button middleButton;

    /**
     * Public and read at click time, so changing it after the dialog is shown affects the next
     * right-button click.
     */
    public boolean dismissOnButtonClick = true;

    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews, because every findViewById there looks up
        // views in it.
        setContentView(R.layout.edu_common_dialog);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so leftButton is already bound; if leftText was empty the
        // button is GONE, requestFocus returns false and focus is not moved.
        leftButton.requestFocus();
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView is null until initViews runs, so before that the text is only stored; if
        // initViews hid the view for an empty title, setting text later leaves it hidden.
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    /**
     * Read only in initViews, so it must be set before the dialog is first shown; later calls
     * change nothing on screen.
     */
    public void setCustomView(View view) {
        this.customView = view;
    }

    /**
     * If the button was hidden because the text was empty when initViews ran, this changes its
     * text, but it stays GONE and has no click handler.
     */
    public void setLeftButtonText(CharSequence text) {
        this.leftText = text;
        if (leftButton != null) {
            leftButton.setText(this.leftText);
        }
    }

    public void setRightButtonText(CharSequence text) {
        this.rightText = text;
        if (rightButton != null) {
            rightButton.setText(rightText);
        }
    }

    public void setMiddleButtonText(CharSequence text) {
        this.middleText = text;
        if (middleButton != null) {
            middleButton.setText(middleText);
        }
    }

    /**
     * Listener fields are read when a click happens, so they can be replaced at any time; they
     * take effect only for buttons that had text when initViews ran.
     */
    public void setLeftButtonListener(OnButtonClickListener listener) {
        this.leftListener = listener;
    }

    public void setRightButtonListener(OnButtonClickListener listener) {
        this.rightListener = listener;
    }

    public void setMiddleButtonListener(OnButtonClickListener listener) {
        this.middleListener = listener;
    }

    /**
     * Binds every view and hides each part whose content is empty; TextUtils.isEmpty treats null
     * and "" alike.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.common_dialog_tv_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        messageView = (TextView) findViewById(R.id.common_dialog_tv_message);
        contentPanel = (LinearLayout) findViewById(R.id.common_dialog_content_panel);
        // Hides the whole content panel rather than just the message text view, so no empty space
        // is left.
        if (TextUtils.isEmpty(message)) {
            contentPanel.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        customPanel = (FrameLayout) findViewById(R.id.common_dialog_custom_panel);
        customContainer = (FrameLayout) findViewById(R.id.common_dialog_custom);
        if (customView == null) {
            customPanel.setVisibility(View.GONE);
        } else {
            // The custom view fills the container; a view that already has a parent would make
            // addView throw IllegalStateException.
            customContainer.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));
        }

        divider = findViewById(R.id.common_dialog_divider);
        leftDivider = findViewById(R.id.common_divider_left);
        rightDivider = findViewById(R.id.common_divider_right);
        leftButton = (Button) findViewById(R.id.comment_dialog_left_button);
        rightButton = (Button) findViewById(R.id.comment_dialog_right_button);
        middleButton = (Button) findViewById(R.id.common_dialog_middle_button);
        // All dividers start hidden, and each button that has text turns on the ones it needs. For
        // example, with left and right texts only, divider and leftDivider show and rightDivider
        // stays GONE.
        divider.setVisibility(View.GONE);
        leftDivider.setVisibility(View.GONE);
        rightDivider.setVisibility(View.GONE);

        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            leftDivider.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs; which = 1 tells a shared
                    // listener it was the left button.
                    CommonDialog.this.dismiss();
                    if (leftListener != null) {
                        leftListener.onClick(CommonDialog.this, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (TextUtils.isEmpty(middleText)) {
            middleButton.setVisibility(View.GONE);
        } else {
            rightDivider.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            middleButton.setText(middleText);
            middleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    CommonDialog.this.dismiss();
                    if (middleListener != null) {
                        // which = 2 identifies the middle button.
                        middleListener.onClick(CommonDialog.this, 2);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Only the right button honours dismissOnButtonClick; left and middle always
                    // dismiss.
                    if (dismissOnButtonClick) {
                        CommonDialog.this.dismiss();
                    }
                    if (rightListener != null) {
                        // which = 3 identifies the right button.
                        rightListener.onClick(CommonDialog.this, 3);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // With no button text at all, the whole bottom panel is removed as well.
        if (TextUtils.isEmpty(leftText) && TextUtils.isEmpty(rightText) && TextUtils.isEmpty(middleText)) {
            findViewById(R.id.common_dialog_bottom_panel).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows Dialog's default: it cancels only when the dialog is cancelable, and
        // Builder leaves that false unless setCancelable(true) is called.
        super.onBackPressed();
    }

    public interface OnButtonClickListener {
        /**
         * which is 1 for left, 2 for middle and 3 for right, as passed by the click handlers in
         * initViews.
         */
        void onClick(CommonDialog dialog, int which);
    }

    public static class CommonDialogParams {
        /**
         * Defaults to false, so a built dialog ignores back and outside touches unless this is
         * set.
         */
        public boolean cancelable;
        public boolean dismissOnButtonClick = true;
        /**
         * Defaults to true, so a cancelable dialog closes on an outside touch unless turned off.
         */
        public boolean canceledOnTouchOutside = true;
        public final Context context;
        public CharSequence title;
        public CharSequence message;

        public CharSequence leftText;
        public CharSequence rightText;
        public CharSequence middleText;

        public OnButtonClickListener leftListener;
        public OnButtonClickListener rightListener;
        public OnButtonClickListener middleListener;

        public View customView;

        public CommonDialogParams(Context context) {
            this.context = context;
        }

        public void apply(CommonDialog dialog) {
            // Null fields are skipped so the dialog keeps its own values; each listener is copied
            // only together with its text, so a listener set without text is dropped.
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (customView != null) dialog.setCustomView(customView);
            if (leftText != null) {
                dialog.setLeftButtonText(leftText);
                dialog.setLeftButtonListener(leftListener);
            }
            if (rightText != null) {
                dialog.setRightButtonText(rightText);
                dialog.setRightButtonListener(rightListener);
            }
            if (middleText != null) {
                dialog.setMiddleButtonText(middleText);
                dialog.setMiddleButtonListener(middleListener);
            }
            // Controls right-button dismissal, not the back key.
            dialog.dismissOnButtonClick = dismissOnButtonClick;
        }
    }

    public static class Builder {
        private final CommonDialogParams params;

        public Builder(Context context) {
            params = new CommonDialogParams(context);
        }

        public Builder setTitle(int titleId) {
            // Resolves the string resource at once through the params context; an unknown id
            // throws Resources.NotFoundException.
            params.title = params.context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setCustomView(View view) {
            params.customView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            params.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setLeftButton(int textId, OnButtonClickListener listener) {
            params.leftText = params.context.getText(textId);
            params.leftListener = listener;
            return this;
        }

        public Builder setLeftButton(CharSequence text, OnButtonClickListener listener) {
            params.leftText = text;
            params.leftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, OnButtonClickListener listener) {
            params.rightText = text;
            params.rightListener = listener;
            return this;
        }

        public Builder setMiddleButton(CharSequence text, OnButtonClickListener listener) {
            params.middleText = text;
            params.middleListener = listener;
            return this;
        }

        /**
         * Touch-outside cancel follows canceledOnTouchOutside only when cancelable.
         */
        public CommonDialog create() {
            // Each call makes a new dialog from the same params, so one Builder can produce
            // several independent dialogs.
            CommonDialog dialog = new CommonDialog(params.context);
            params.apply(dialog);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
            }
            return dialog;
        }

        public CommonDialog show() {
            // onCreate and initViews run inside dialog.show, so all content must already be in the
            // params.
            CommonDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
