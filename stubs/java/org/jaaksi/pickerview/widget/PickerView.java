// Stand-in for PickerView of the jaaksi PickerView library (org.jaaksi:pickerview), which no Maven
// registry serves: the wheel of BasePickerView showing each item's text, the centre row larger and
// darker between two divider lines, rows fading with their distance from it.
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class PickerView extends BasePickerView {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = 18 * sp;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
        super.onDraw(canvas);
    }

    @Override
    protected void drawItem(Canvas canvas, Object item, float centerY, float distance) {
        float near = Math.max(0f, 1f - Math.min(distance, 1f));
        textPaint.setTextSize(textSize * (0.85f + 0.15f * near));
        textPaint.setColor(near > 0.5f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        textPaint.setAlpha(Math.round(255 * Math.max(0.25f, 1f - distance / (VISIBLE_ITEMS / 2f + 1))));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = centerY - (fm.ascent + fm.descent) / 2f;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawText(String.valueOf(item), x, baseline, textPaint);
    }
}
