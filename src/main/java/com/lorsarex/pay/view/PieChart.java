/*
 * A custom view that draws a pie from two parallel arrays, values and colour strings. setRadius
 * asks for a new layout because onMeasure wants a square of twice the radius plus padding. setItem
 * and setColors only store their arrays, so redraw must be called after them to repaint. onDraw
 * sums the values, fits the circle into the padded area, and draws one filled wedge per value.
 */
package com.lorsarex.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼状图: one slice per value, each value's share of the sum, in the colour of the same index,
 * starting at 12 o'clock and going clockwise.
 */
public class PieChart extends View {

    /**
     * Empty by default, so the sum is 0 and nothing is drawn until values are set.
     */
    private float[] items = new float[0];
    private String[] colors = new String[0];
    /**
     * 0 means no fixed size: the view asks only for its padding, and onDraw fills whatever space
     * it is given.
     */
    private int radius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 半径（像素）
     */
    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setItem(float[] items) {
        this.items = items;
    }

    /**
     * Colours as "#RRGGBB", matched to the values by index.
     */
    public void setColors(String[] colors) {
        this.colors = colors;
    }

    /**
     * Draws the chart again with the current values and colours.
     */
    public void redraw() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size unless the parent's spec fixes it or caps it lower.
        setMeasuredDimension(resolveSize(2 * radius + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(2 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sum = 0;
        for (float item : items) {
            sum += item;
        }
        // Empty, all-zero or net-negative values draw nothing, which also avoids dividing by zero
        // below.
        if (sum <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a radius, or with one larger than the view, the pie fills the view.
        float r = radius > 0 ? Math.min(radius, Math.min(width, height) / 2f) : Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float startAngle = -90;
        for (int i = 0; i < items.length; i++) {
            // Example: values {1, 3} give a sum of 4 and sweeps of 90 and 270, so the first wedge
            // runs from -90 to 0 and the second from 0 to 270.
            float sweep = items[i] / sum * 360;
            // Needs at least as many colours as values, and colors[i] must be a string that
            // Color.parseColor accepts.
            paint.setColor(Color.parseColor(colors[i]));
            // With useCenter true, each arc is closed through the centre, which makes it a filled
            // wedge.
            canvas.drawArc(oval, startAngle, sweep, true, paint);
            startAngle += sweep;
        }
    }
}
