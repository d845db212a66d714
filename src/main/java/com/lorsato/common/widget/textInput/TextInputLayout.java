/*
 * Builds a row that puts a label of fixed width on the left, an EditText in the middle and an
 * optional clear button on the right, all placed with RelativeLayout rules. The constructor
 * creates the label and the button and applies the XML attributes, but only the label is attached
 * at once. The button is attached later, when an EditText child arrives through addView. addView
 * anchors that editor right of the label and left of the button, then adds the button against the
 * parent's right edge. A text watcher shows the button only while the editor holds text and a
 * cleanIcon attribute was given, and clicking the button empties the editor.
 */
package com.lorsato.common.widget.textInput;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsato.R;
import com.lorlanex.android.platform.utils.DisplayUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 此控件适用于固定宽度和居左对齐的 label
 */
public class TextInputLayout extends RelativeLayout{
    /**
     * Generated id of the label, which addView uses to place the editor RIGHT_OF the label.
     */
    private int labelViewId;
    /**
     * Set by addView when an EditText child is added; the clear button's click handler checks it
     * for null.
     */
    private EditText editText;
    private TextView labelView;
    private ImageButton cleanButton;
    /**
     * Becomes true only when the cleanIcon attribute is present; while it is false the text
     * watcher never shows the clear button.
     */
    private boolean cleanIconVisible = false;

    /**
     * Each shorter constructor delegates to the three-argument one, passing null attributes and a
     * style attribute of 0.
     */
    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Marked for API 17 because View.generateViewId, used for both child ids, was added at that
     * level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public TextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 创建并添加 LabelView
        labelView = new TextView(context);
        labelViewId = View.generateViewId();
        labelView.setId(labelViewId);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 70dp is only the starting width; a labelWidth attribute replaces it later in the
        // attribute loop.
        layoutParams.width = DisplayUtils.dpToPx(context, 70);
        layoutParams.addRule(CENTER_VERTICAL);
        // The start margin of 40 is passed as raw pixels, not converted from dp.
        MarginLayoutParamsCompat.setMarginStart(layoutParams, 40);
        // This goes through this class's addView, which hands any non-EditText child straight to
        // RelativeLayout.
        addView(labelView, layoutParams);

        // 创建并设置 clean ImageButton
        cleanButton = new ImageButton(context);
        // The editor is placed LEFT_OF this id, so its text stops before the button.
        cleanButton.setId(View.generateViewId());
        // Removing the background leaves only the icon drawable visible on the button.
        ViewCompat.setBackground(cleanButton, null);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // No editor exists until an EditText child has been added, so the click does
                // nothing before then; clearing the text also fires the watcher, which hides the
                // button.
                if (editText != null) {
                    editText.setText(null);
                }
                // Reports the click to the analytics helper after the text is cleared.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // xml 参数检查
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextInputLayout);
        // getIndexCount and getIndex visit only the attributes actually set in XML, so anything
        // unset keeps the values applied above.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.TextInputLayout_labelText) {
                labelView.setText(typedArray.getString(attr));
            } else if (attr == R.styleable.TextInputLayout_labelTextColor) {
                labelView.setTextColor(typedArray.getColor(attr, 0x0));
            } else if (attr == R.styleable.TextInputLayout_labelTextSize) {
                // getDimensionPixelSize has already converted dp or sp to pixels, so the size is
                // applied in COMPLEX_UNIT_PX.
                labelView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        typedArray.getDimensionPixelSize(attr, 12)
                );
            } else if (attr == R.styleable.TextInputLayout_cleanIcon) {
                Drawable cleanDrawable = typedArray.getDrawable(attr);
                // Only this branch enables the clear behaviour; without it the button has no image
                // and stays GONE.
                cleanIconVisible = true;
                cleanButton.setImageDrawable(cleanDrawable);
            } else if (attr == R.styleable.TextInputLayout_labelWidth) {
                int width = typedArray.getDimensionPixelSize(attr, DisplayUtils.dpToPx(context,90));
                // The label's params already exist because it was added above, so they can be cast
                // and edited in place.
                LayoutParams params = (LayoutParams) labelView.getLayoutParams();
                params.width = width;
                labelView.setLayoutParams(params);
            } else if (attr == R.styleable.TextInputLayout_labelGravity) {
                // Enum value 0 right-aligns the label text and 1 left-aligns it; any other value
                // keeps the TextView's default gravity.
                int gravity = typedArray.getInt(attr, 0);
                switch (gravity) {
                    case 0:
                        labelView.setGravity(Gravity.RIGHT);
                        break;
                    case 1:
                        labelView.setGravity(Gravity.LEFT);
                        break;
                    default:
                        break;
                }
            } else if (attr == R.styleable.TextInputLayout_labelMarginRight) {
                int margin = typedArray.getDimensionPixelSize(attr, DisplayUtils.dpToPx(context, 20));
                LayoutParams params = (LayoutParams) labelView.getLayoutParams();
                // Because the editor sits RIGHT_OF the label, this margin sets the gap between
                // label and editor.
                params.rightMargin = margin;
                labelView.setLayoutParams(params);
            }
        }
        // Returns the TypedArray to the system; it must not be read after this call.
        typedArray.recycle();
    }

    /**
     * Editor 的添加规则为：
     *  放置在 LabelView 和 CleanButton 之间
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only EditText children are repositioned and wired to the clear button; all other views
        // take the else branch.
        if (child instanceof EditText) {
            editText = (EditText) child;
            // The child's own params are preferred. Otherwise a copy is made from the passed
            // params, margins and rules included, and the rules below are added to whichever is
            // used.
            LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = params instanceof LayoutParams
                        ? new LayoutParams((LayoutParams) params) : new LayoutParams(params);
            }
            // The button's id was generated in the constructor, so LEFT_OF can refer to it before
            // the button is attached.
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, labelViewId);
            layoutParams.addRule(RelativeLayout.LEFT_OF, cleanButton.getId());

            // 根据输入内容切换清除按钮的显示
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Without a cleanIcon attribute the button stays GONE whatever the editor
                    // holds.
                    if (!cleanIconVisible) {
                        return;
                    }
                    // Example: typing "a" makes the button visible, and deleting back to an empty
                    // field hides it again.
                    if (TextUtils.isEmpty(s.toString())) {
                        cleanButton.setVisibility(View.GONE);
                    } else {
                        cleanButton.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The editor is attached before the button; RelativeLayout resolves the LEFT_OF rule
            // at layout time, so this order works.
            super.addView(child, index, layoutParams);

            // New params for the clear button: centred vertically and pinned to the parent's right
            // edge, with an end margin of 20 pixels.
            layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            MarginLayoutParamsCompat.setMarginEnd(layoutParams, 20);
            // This call re-enters addView and takes the else branch, since an ImageButton is not
            // an EditText.
            addView(cleanButton, layoutParams);

            // FIT_XY stretches the icon to fill the button's bounds.
            cleanButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // The button starts hidden until the watcher sees text in the editor.
            cleanButton.setVisibility(View.GONE);
        } else {
            super.addView(child, index, params);
        }
    }
}
