/*
 * Vertical LinearLayout that wraps its XML children between two divider views it creates itself.
 * The constructor adds the top and bottom dividers before inflation, the XML children are appended
 * after them, and onFinishInflate moves the bottom divider to the end so the dividers sit around
 * the content. Height, color and which divider shows come from the OptionItemLayout styleable.
 */
package com.lorsato.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorsato.R;

/**
 * Description :  条目控件, 可以为条目增加top或者bottom线,
 * 属性: app:op_dividerHeight, app:op_dividerColor, app:op_position
 */

public class OptionItemLayout extends LinearLayout {
    private View topDivider;
    private View bottomDivider;

    public OptionItemLayout(Context context) {
        this(context, null);
    }

    public OptionItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are top divider, bottom divider, in that order; once inflated, the bottom divider
     * is moved after the content views from XML.
     */
    public OptionItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        topDivider = new View(context);
        bottomDivider = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(topDivider, lp);
        addView(bottomDivider, lp);
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.OptionItemLayout);
        // Only attributes actually set in XML are visited, so absent ones keep the defaults from
        // the constructor: WRAP_CONTENT height, no background color and both dividers visible. The
        // fallback values below apply only when a present value cannot be resolved.
        int count = attributes.getIndexCount();
        for (int i = 0; i < count; i++) {
            int index = attributes.getIndex(i);
            if (index == R.styleable.OptionItemLayout_op_dividerHeight) {
                // getDimension returns pixels as a float, and the cast drops the fraction; for
                // example, 1.5 px becomes 1.
                int height = (int) attributes.getDimension(index, 1);
                ViewGroup.LayoutParams params = topDivider.getLayoutParams();
                params.height = height;
                topDivider.setLayoutParams(params);
                params = bottomDivider.getLayoutParams();
                params.height = height;
                bottomDivider.setLayoutParams(params);
            } else if (index == R.styleable.OptionItemLayout_op_dividerColor) {
                int color = attributes.getColor(index, 0);
                topDivider.setBackgroundColor(color);
                bottomDivider.setBackgroundColor(color);
            } else if (index == R.styleable.OptionItemLayout_op_position) {
                int pos = attributes.getInt(index, 0);
                // Bit 1 hides the bottom divider and bit 2 hides the top one. Value 3 hides only
                // the bottom divider, because the else-if stops at the first match; 0 keeps both.
                if ((pos & 0b01) != 0) {
                    bottomDivider.setVisibility(View.GONE);
                } else if ((pos & 0b10) != 0) {
                    topDivider.setVisibility(View.GONE);
                }
            }
        }
        // The TypedArray must not be used after recycle, which is why all values are read inside
        // the loop.
        attributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bringChildToFront moves the child to the end of the child list, and LinearLayout lays
        // out in list order, so the bottom divider is drawn below the XML content.
        bringChildToFront(bottomDivider);
    }
}
