/*
 * setProgress clamps the value and invalidates the view, and each onDraw then repaints a dark
 * background, a green fill scaled to the value, and the percentage in white, all sized from the
 * current width and height.
 */
package com.app.videoapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a download's percentage, 0 to 100, as a filled bar with the number on it.
 */
public class BatteryProgressView extends View {
    private float progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(Float progress) {
        // Out-of-range input is pinned to the ends: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(Color.rgb(46, 160, 67));
        canvas.drawRect(0, 0, width * progress / 100f, height, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The ninth-of-height offset lowers the baseline so the digits sit near the middle; the
        // cast drops the fraction, so 42.7 shows as 42%.
        canvas.drawText((int) progress + "%", width / 2f, height / 2f + height / 9f, paint);
    }
}
