package com.zaltenex.liveclass.module.guide.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round dot a guide dialog puts on its target: a filled circle as wide as the view.
 */
public class GuideDot extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawn white and anti-aliased.
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller side sets the radius, so the circle fits a non-square view: a 40x30 view
        // gets radius 15, centred at 20,15.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
