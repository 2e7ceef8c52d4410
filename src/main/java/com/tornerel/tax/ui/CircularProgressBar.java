/*
 * Draws a circular countdown ring. setProgress and setProgressMax store a value and request a
 * redraw, and onDraw paints a faint full ring and then a white arc for progress out of the
 * maximum.
 */
package com.tornerel.tax.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to the maximum.
 */
public class CircularProgressBar extends View {
    public long progress;
    public long progressMax;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressMax(long progressMax) {
        this.progressMax = progressMax;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width, and the oval is inset by half of it so the stroke
        // stays inside the view; e.g. a 100 px view gets a 10 px stroke on an oval from 5 to 95.
        float stroke = getWidth() / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, paint);
        // With no positive maximum only the background ring is drawn and no division happens;
        // progress above the maximum is capped, e.g. 20000 of 15000 draws 360° and 7500 draws
        // 180°.
        if (progressMax > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawArc(oval, -90, 360f * Math.min(progress, progressMax) / progressMax, false, paint);
        }
    }
}
