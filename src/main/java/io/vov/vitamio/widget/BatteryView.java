/*
 * Draws a horizontal battery icon: a white outlined body, a filled cap at the left edge, and a
 * level bar that is green above 15 and red otherwise. batteryHeight sets the horizontal extent and
 * batteryWidth the vertical one. setPower clamps the level, rebuilds the level rectangle and
 * requests a redraw, while onDraw only paints the rectangles prepared beforehand.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BatteryView extends ImageView {

    private Paint paint;
    private float power = 0f;

    private float strokeWidth = 2f;
    private float batteryWidth = dpToPx(12);
    private float batteryHeight = dpToPx(26);
    private float capHeight = dpToPx(6);
    private float capWidth = dpToPx(3);
    private float borderGap = 1f;

    /**
     * Space inside the outline on each axis, after subtracting the stroke and a gap on both sides;
     * the body starts after the cap, so the cap is subtracted from the horizontal extent too.
     */
    private float innerWidth = batteryWidth - strokeWidth - borderGap * 2;
    /**
     * At density 2.0, batteryHeight is 52.5 and capWidth is 6.5, so innerHeight = 52.5 - 6.5 - 2 -
     * 2 = 42.
     */
    private float innerHeight = batteryHeight - capWidth - strokeWidth - borderGap * 2;

    private RectF bodyRect;
    private RectF capRect;
    private RectF levelRect;


    public float dpToPx(float dp) {
        return (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public BatteryView(Context context) {
        super(context);
        initDrawing();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawing();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawing();
    }

    // setup paint
    private void initDrawing() {
        paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        bodyRect = new RectF(capWidth, 0, batteryHeight, batteryWidth);
        capRect = new RectF(0, (batteryWidth - capHeight) / 2, capWidth, (batteryWidth + capHeight) / 2);
        // The left edge moves right as power falls. At density 2.0 and power 45, left = 6.5 + 1 +
        // 1 + 42 × 45/90 = 29.5 and right = 52.5 - 1 - 1 = 50.5. At power 90 the bar is full; at 0
        // the left edge equals the right edge, so the bar has zero width.
        levelRect = new RectF(capWidth + strokeWidth / 2 + borderGap + innerHeight * (90 - power) / 90,
                strokeWidth / 2 + borderGap, batteryHeight - borderGap - strokeWidth / 2,
                strokeWidth / 2 + borderGap + innerWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shifting by the stroke width keeps the outline's top and left stroke inside the view
        // bounds instead of clipped.
        canvas.translate(strokeWidth, strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRoundRect(bodyRect, 2, 2, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(capRect, 2, 2, paint);

        // Because setPower raises any level between 0 and 15 up to 15, low but nonzero levels draw
        // as a small red sliver.
        if (power > 15) {
            paint.setColor(Color.GREEN);
        } else {
            paint.setColor(Color.RED);
        }
        paint.setStrokeWidth(1);
        canvas.drawRect(levelRect, paint);
        canvas.restore();
    }

    public void setPower(float power) {

        this.power = power;
        // Anything over 90 maps to a full bar, values between 0 and 15 (exclusive) become 15 so
        // some bar still shows, and negative values become 0, an empty bar.
        if (this.power > 90) {
            this.power = 90;
        } else if (this.power < 15 && this.power > 0) {
            this.power = 15;
        } else if (this.power < 0) {
            this.power = 0;
        }

        levelRect = new RectF(capWidth + strokeWidth / 2 + borderGap + innerHeight * (90 - this.power) / 90,
                strokeWidth / 2 + borderGap, batteryHeight - borderGap - strokeWidth / 2,
                strokeWidth / 2 + borderGap + innerWidth);
        invalidate();
    }
}
