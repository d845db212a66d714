/*
 * Builds the content view of an Android Dialog from a layout chosen by the caller. Builder
 * collects the title, icon, message, up to two buttons, a close button and the dialog's cancel and
 * dismiss settings. The view constructor inflates the layout, looks up each part by id and applies
 * those values through its own setters. Any part may be missing from the layout, and its setter
 * then does nothing. Visibility follows content: an empty title hides the title row, empty button
 * text hides that button, and the button row and divider follow the buttons that remain.
 */
package com.zaltenex.ghost.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltenex.ghost.widget.span.MyClickableSpan;
import com.zaltenex.liveclass.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CommonDialogView extends LinearLayout {

    /**
     * The dialog this view was built for; every button click dismisses it, and it is passed back
     * to the button listeners.
     */
    private Dialog dialog;
    private View titleLayout;
    private View buttonLayout;
    private TextView titleView;
    private ImageView iconView;
    private TextView messageView;
    /**
     * Buttons are typed as View, so a layout may use any view for them; text is applied only to
     * TextViews, as setButtonText shows.
     */
    private View leftButton;
    private View rightButton;
    private View closeButton;
    // 在可见的两个button中间显示的divider
    private View buttonDivider;

    /**
     * These are read at click time, so a listener replaced after creation takes effect on the next
     * click.
     */
    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;

    protected CommonDialogView(Builder builder) {
        super(builder.dialog.getContext());

        // With attachToRoot true, the layout's root becomes this LinearLayout's child, and every
        // findViewById below searches inside it.
        LayoutInflater.from(builder.dialog.getContext())
                .inflate(builder.layoutId, this, true);

        dialog = builder.dialog;

        titleLayout = findViewById(R.id.lc_dlg_common_title_layout);
        buttonLayout = findViewById(R.id.lc_dlg_common_button_layout);

        titleView = (TextView) findViewById(R.id.lc_dlg_common_title);
        iconView = (ImageView) findViewById(R.id.lc_dlg_common_icon);
        messageView = (TextView) findViewById(R.id.lc_dlg_common_message);

        rightButton = findViewById(R.id.lc_dlg_common_right_btn);
        // A lookup returns null when the layout lacks that id, so each part is wired only if it is
        // present.
        if (rightButton != null) {
            rightButton.setClickable(true);
            rightButton.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The dialog is dismissed before the callback, whether or not a listener is
                    // set; the right button reports BUTTON_POSITIVE.
                    dialog.dismiss();
                    if (rightListener != null) {
                        rightListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        leftButton = findViewById(R.id.lc_dlg_common_left_btn);
        if (leftButton != null) {
            leftButton.setClickable(true);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The left button reports BUTTON_NEGATIVE, so one shared listener can tell the
                    // buttons apart by its which argument.
                    dialog.dismiss();
                    if (leftListener != null) {
                        leftListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        closeButton = findViewById(R.id.lc_dlg_common_close_btn);
        if (closeButton != null) {
            closeButton.setClickable(true);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The close button only dismisses and has no callback of its own beyond the
                    // dialog's dismiss listener.
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        buttonDivider = findViewById(R.id.lc_dlg_common_button_divider);

        // The setters run after all lookups because they read those fields. Right is set before
        // left, and updateButtonsVisibility runs after each one; only the run after setLeftButton
        // sees both buttons in their final state.
        setTitle(builder.title);
        setIcon(builder.iconRes);
        setMessage(builder.message, builder.messageHtml, builder.messageListener);
        setRightButton(builder.rightText, builder.rightListener);
        setLeftButton(builder.leftText, builder.leftListener);
        setCloseVisible(builder.closeVisible);

        // Builder fields that were never set stay false or null, so the dialog is not cancelable
        // and shows no close button unless asked to.
        dialog.setCancelable(builder.cancelable);
        dialog.setOnCancelListener(builder.cancelListener);
        dialog.setOnDismissListener(builder.dismissListener);
    }

    /**
     * Null or empty text hides the whole title row; updateTitleVisibility reads back the text
     * actually set.
     */
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            this.titleView.setText(title);
            updateTitleVisibility();
        }
    }

    public void setMessage(CharSequence msgChar) {
        this.setMessage(msgChar, false, null);
    }

    /**
     * With msgIsHtml, the message is parsed as HTML. Each URLSpan then gets a MyClickableSpan
     * built from its URL and the given listener, laid over the same start and end in a copy; the
     * original URLSpans stay in the copy. For example, an anchor with href "u" around "here" gives
     * one MyClickableSpan over "here", constructed with "u".
     */
    public void setMessage(CharSequence msgChar, boolean msgIsHtml, MyClickableSpan.OnClickListener listener) {
        if(messageView != null) {
            if (msgIsHtml) {
                CharSequence spanned = Html.fromHtml(msgChar.toString());
                if (spanned instanceof Spanned) {
                    // LinkMovementMethod lets clickable spans in a TextView respond to taps.
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    messageView.setAutoLinkMask(Linkify.WEB_URLS);
                    Spanned sp = (Spanned) spanned;
                    URLSpan[] urlSpans = sp.getSpans(0, spanned.length(), URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(spanned);
                    for (URLSpan span : urlSpans) {
                        MyClickableSpan myClickableSpan = new MyClickableSpan(span.getURL(), listener);
                        //设置span
                        style.setSpan(myClickableSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    messageView.setText(style);
                    // The return skips the plain setText below, which would replace the styled
                    // text.
                    return;
                }
            }
            messageView.setText(msgChar);
        }
    }

    /**
     * A resource id of 0 means no icon, and the image view is hidden rather than cleared.
     */
    public void setIcon(int res) {
        if(iconView != null) {
            if (res == 0) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(res);
            }
        }
    }

    /**
     * The listener is stored even when empty text hides the button.
     */
    public void setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if(rightButton != null) {
            rightListener = listener;
            if (TextUtils.isEmpty(text)) {
                rightButton.setVisibility(GONE);
            } else {
                setButtonText(rightButton, text);
                rightButton.setVisibility(VISIBLE);
            }
            updateButtonsVisibility();
        }
    }

    public void setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if(leftButton != null) {
            leftListener = listener;
            if (TextUtils.isEmpty(text)) {
                leftButton.setVisibility(GONE);
            } else {
                setButtonText(leftButton, text);
                leftButton.setVisibility(VISIBLE);
            }
            updateButtonsVisibility();
        }
    }

    /**
     * Views that are not TextViews keep whatever content the layout gave them.
     */
    private void setButtonText(View button, CharSequence text) {
        if (button instanceof TextView) {
            ((TextView) button).setText(text);
        }
    }

    public void setCloseVisible(boolean visible) {
        if(closeButton != null) {
            if(visible) {
                closeButton.setVisibility(VISIBLE);
            } else {
                closeButton.setVisibility(GONE);
            }
        }
    }

    private void updateTitleVisibility() {
        if (titleLayout != null && titleView != null) {
            final boolean hasTitle = !TextUtils.isEmpty(titleView.getText());
            titleLayout.setVisibility(hasTitle ? VISIBLE : GONE);
        }
    }

    /**
     * The row shows if either button is visible, and the divider only when both are. For example,
     * a left button alone shows the row and hides the divider.
     */
    private void updateButtonsVisibility() {
        if (buttonLayout != null) {
            boolean leftVisible = leftButton.getVisibility() == VISIBLE;
            boolean rightVisible = rightButton.getVisibility() == VISIBLE;
            buttonLayout.setVisibility((leftVisible || rightVisible) ? VISIBLE : GONE);
            if (buttonDivider != null) {
                buttonDivider.setVisibility((leftVisible && rightVisible) ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Holds settings only; the dialog is untouched until create, buildInto or buildAndShow
     * constructs the view. setLayout should come first, because the constructor inflates layoutId
     * directly.
     */
    public static class Builder {

        private Dialog dialog;
        private int layoutId;
        private CharSequence title;
        private CharSequence message;
        private boolean messageHtml;
        private MyClickableSpan.OnClickListener messageListener;
        private int iconRes;
        private CharSequence rightText;
        private DialogInterface.OnClickListener rightListener;
        private CharSequence leftText;
        private DialogInterface.OnClickListener leftListener;
        private boolean cancelable;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean closeVisible;

        public Builder(Dialog dlg) {
            this.dialog = dlg;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * This affects only the message; when true, the message is parsed as HTML and
         * messageListener is passed to each link span.
         */
        public Builder setMessageHtml(boolean messageHtml) {
            this.messageHtml = messageHtml;
            return this;
        }

        public Builder setMessageListener(MyClickableSpan.OnClickListener listener){
            this.messageListener = listener;
            return this;
        }

        public Builder setIcon(int res) {
            this.iconRes = res;
            return this;
        }

        public Builder setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setCloseVisible(boolean visible) {
            this.closeVisible = visible;
            return this;
        }

        /**
         * Each call builds a new view bound to the same dialog and applies cancelable and both
         * dialog listeners to it again.
         */
        public CommonDialogView create() {
            return new CommonDialogView(this);
        }

        /**
         * Sets the new view as the dialog's content without showing it, leaving the show call to
         * the caller.
         */
        public Dialog buildInto() {
            dialog.setContentView(create());
            return dialog;
        }

        /**
         * Same as buildInto followed by show.
         */
        public Dialog buildAndShow() {
            dialog.setContentView(create());
            dialog.show();
            return dialog;
        }
    }
}
