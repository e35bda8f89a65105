/*
 * A custom view that keeps two counts and draws them as a two-wedge pie filling its bounds;
 * setCounts stores the counts and requests a redraw, and onDraw does the drawing.
 */
package com.elvavio.parentapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws present and absent counts as two arcs of one pie, in the calendar's colours.
 */
public class PieChartView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int present, absent;

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCounts(int present, int absent) {
        this.present = present;
        this.absent = absent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int total = present + absent;
        if (total == 0) {
            // With no records nothing is drawn, which also avoids dividing by zero below.
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        // Float math keeps fractions: present 2 and absent 1 give a 240 degree present wedge
        // starting at the top (-90), and the absent wedge starts at 150 and sweeps the remaining
        // 120.
        float presentSweep = 360f * present / total;
        paint.setColor(Color.parseColor("#00a651"));
        canvas.drawArc(bounds, -90, presentSweep, true, paint);
        paint.setColor(Color.parseColor("#ee4749"));
        canvas.drawArc(bounds, -90 + presentSweep, 360f - presentSweep, true, paint);
    }
}
