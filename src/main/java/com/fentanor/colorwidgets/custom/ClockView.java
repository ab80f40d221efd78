/*
 * Draws a clock face: a thin light track circle, a gradient arc over the minutes elapsed in the
 * hour, and hour and minute hands from the view's center. The paints and the square arc bounds are
 * built once, on the first layout, and until then onDraw draws nothing. setTime stores the hour
 * and minute and calls invalidate, so the next draw shows the new time.
 */
package com.fentanor.colorwidgets.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ClockView extends View {
    private Path progressPath;
    private Path trackPath;
    private Paint progressGradientPaint;
    private Paint trackPaint;
    private Paint hourPaint;
    private Paint minutePaint;
    private int minutes;
    private int hours;
    private RectF arcBounds;

    public ClockView(Context context) {
        super(context);
        initPaths();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaths();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaths();
    }


    /**
     * Both paths are created once here and reset on every draw instead of being reallocated.
     */
    private void initPaths() {
        progressPath = new Path();
        trackPath = new Path();
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressGradientPaint != null) {
            progressPath.reset();
            trackPath.reset();
            // elapsed part of the hour, 6 degrees per minute starting at 12 o'clock
            progressPath.arcTo(arcBounds, -90, minutes * 6, true);
            // The track starts where the progress arc ends and sweeps the rest of the circle; with
            // minutes 15, progress runs from -90 over 90 degrees and the track from 0 over 270
            // degrees.
            trackPath.arcTo(arcBounds, minutes * 6 - 90, 360 - minutes * 6, true);
            // The track is drawn first so the thicker progress stroke sits on top of it.
            canvas.drawPath(trackPath, trackPaint);
            canvas.drawPath(progressPath, progressGradientPaint);

            // The hour angle is (hours*60+minutes)/2 with integer division, half a degree per
            // minute, minus 90 so zero points to 12 o'clock with y growing downward; 3:30 gives
            // 210/2-90 = 15 degrees, and hour 15 lands where hour 3 does because the trig
            // functions repeat every 360.
            int hourHandLength = getWidth() / 4;
            canvas.drawLine(getWidth() / 2,
                    getHeight() / 2,
                    (float) (hourHandLength * Math.cos(Math.toRadians((hours * 60 + minutes) / 2 - 90))) + getWidth() / 2,
                    getHeight() / 2 + (float) (hourHandLength * Math.sin(Math.toRadians((hours * 60 + minutes) / 2 - 90))),
                    hourPaint);


            // Six degrees per minute; minutes 45 gives 45*6-90 = 180 degrees, so cos is -1 and the
            // hand points to 9 o'clock, at a third of the width.
            int minuteHandLength = getWidth() / 3;
            canvas.drawLine(getWidth() / 2,
                    getHeight() / 2,
                    (float) (minuteHandLength * Math.cos(Math.toRadians(minutes * 6 - 90))) + getWidth() / 2,
                    getHeight() / 2 + (float) (minuteHandLength * Math.sin(Math.toRadians(minutes * 6 - 90))),
                    minutePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The null check runs this setup only once, so later layouts with a new size keep the
        // first gradient and bounds.
        if (progressGradientPaint == null) {
            progressGradientPaint = createPaint();
            // The gradient runs top to bottom over the view's height at the first layout.
            progressGradientPaint.setShader(new LinearGradient(0, 0, 0, getHeight(),
                    Color.parseColor("#0fc5a5"), Color.parseColor("#0b98d9"),
                    Shader.TileMode.MIRROR));
            progressGradientPaint.setStrokeWidth(4f);

            trackPaint = createPaint();
            trackPaint.setColor(Color.parseColor("#EDEDED"));
            trackPaint.setStrokeWidth(1f);

            hourPaint = createPaint();
            hourPaint.setColor(Color.parseColor("#0fc5a5"));
            hourPaint.setStrokeWidth(6f);

            minutePaint = createPaint();
            minutePaint.setColor(Color.parseColor("#CECECE"));
            minutePaint.setStrokeWidth(4f);

            // The width is used for both sides, so the arc stays circular; a width of 200 gives
            // bounds (20, 20, 180, 180).
            final int padding = 20;
            arcBounds = new RectF(padding,
                    padding,
                    getWidth() - padding,
                    getWidth() - padding);
        }
    }

    /**
     * The values are stored as given, with no range check, and only the next draw uses them.
     */
    public void setTime(int hour, int minute) {
        this.minutes = minute;
        this.hours = hour;
        invalidate();
    }
}
