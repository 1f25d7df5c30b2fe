/*
 * On each redraw, draws a grey full circle, a red arc over it for the progress, and the text in
 * the middle, all sized from the view's own width and height. Every setter stores its value and
 * asks for a redraw.
 */
package com.sysarel.appui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled to progress / maxProgress, with content (followed by format) in its middle.
 */
public class TimeProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private float maxProgress = 100;
    private String content = "";
    private String format = "";

    public TimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        invalidate();
    }

    public void setFormat(String format) {
        this.format = format;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 120 px wide view gets a 10 px stroke; the oval is inset by half of it so the stroke
        // stays inside the view.
        float stroke = getWidth() / 12f;
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.RED);
        // Starts at the top and runs clockwise; progress 25 of 100 sweeps 90 degrees. maxProgress
        // must not be 0.
        canvas.drawArc(oval, -90, 360 * progress / maxProgress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so this baseline centres the text vertically around the middle.
        canvas.drawText(content + format, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
    }
}
