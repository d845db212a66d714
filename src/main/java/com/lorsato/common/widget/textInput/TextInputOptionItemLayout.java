/*
 * Extends OptionItemLayout so that any TextInputLayout child is always inserted at child position
 * 1, whatever index the caller asked for, while every other child goes to its requested index.
 */
package com.lorsato.common.widget.textInput;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorsato.common.widget.OptionItemLayout;

public class TextInputOptionItemLayout extends OptionItemLayout {

    public TextInputOptionItemLayout(Context context) {
        this(context, null);
    }

    public TextInputOptionItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInputOptionItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 处理 TextInputLayout，其他 View 按正常方式添加
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TextInputLayout) {
            // Position 1 requires at least one child to be present already, because ViewGroup
            // rejects an index larger than the current child count.
            super.addView(child, 1, params);
        } else {
            super.addView(child, index, params);
        }
    }
}
