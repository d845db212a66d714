/*
 * Shows a price as a unit label next to a number, inflated from price_view_layout and added as
 * this layout's child. Color and both text sizes come from the priceViewStyle attributes, with a
 * color resource and 13 sp as fallbacks. setPrice shows the unit with the given number;
 * setFreePrice hides the unit and shows the free-course string instead.
 */
package com.lorsato.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsato.R;
import com.lorlanex.android.platform.utils.DisplayUtils;

public class PriceView extends RelativeLayout {
    private TextView unitView;
    private TextView numberView;

    private int priceColor = 0;
    private int numberSize = 13;
    private int unitSize = 13;

    public PriceView(Context context) {
        this(context, null);
    }

    public PriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.priceViewStyle);
        priceColor = a.getColor(R.styleable.priceViewStyle_priceViewColor, this.getResources().getColor(R.color.price_view_text_color));
        // getDimensionPixelSize returns pixels, hence the pxToSp conversion later; the 13 defaults
        // are sp, so they are turned into pixels the same way.
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        // Example: with scaledDensity 2.5, the 13 sp fallback becomes Math.round(32.5) = 33 px.
        unitSize = a.getDimensionPixelSize(R.styleable.priceViewStyle_priceViewUnitSize, Math.round(unitSize * scaledDensity));
        numberSize = a.getDimensionPixelSize(R.styleable.priceViewStyle_priceViewNumberSize, Math.round(numberSize * scaledDensity));
        a.recycle();
        initView();
    }

    /**
     * Public, but calling it again inflates another copy, adds it as a further child and rebinds
     * both fields to that copy.
     */
    public void initView() {
        // Inflating with a null root ignores the layout params of the XML root; addView then gives
        // the view RelativeLayout's default wrap_content params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.price_view_layout, null);
        unitView = (TextView) view.findViewById(R.id.price_unit);
        numberView = (TextView) view.findViewById(R.id.price_number);

        // The text views must be bound before setPriceColor, since it writes to both of them.
        setPriceColor(priceColor);
        unitView.setTextSize(DisplayUtils.pxToSp(getContext(), unitSize));
        numberView.setTextSize(DisplayUtils.pxToSp(getContext(), numberSize));

        addView(view);
    }

    public void setPriceColor(int color) {
        unitView.setTextColor(color);
        numberView.setTextColor(color);
    }

    public void setPrice(int price) {
        // The unit is made visible again here because setFreePrice may have hidden it.
        unitView.setVisibility(View.VISIBLE);
        numberView.setText(String.valueOf(price));
    }

    public void setPrice(String price) {
        unitView.setVisibility(View.VISIBLE);
        numberView.setText(price);
    }

    public void setFreePrice() {
        unitView.setVisibility(View.GONE);
        numberView.setText(getContext().getString(R.string.course_detail_free_notice));
    }
}
