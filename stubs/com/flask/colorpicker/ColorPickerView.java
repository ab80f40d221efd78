/*
 * Stand-in for the QuadFlask colour wheel (com.flask.colorpicker), which is not served here:
 * a wheel of colour dots (hue by angle, saturation by distance from the centre); a touch picks
 * the colour under the finger.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    /**
     * Only FLOWER exists here; the library's WHEEL_TYPE also has CIRCLE.
     */
    public enum WHEEL_TYPE {FLOWER}

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = density;
        invalidate();
    }

    /**
     * Each call replaces the single listener kept here, where the library adds it to a list and
     * calls every listener added.
     */
    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        float sat = Math.min(1f, (float) Math.hypot(dx, dy) / radius());
        return Color.HSVToColor(new float[]{hue, sat, 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float wheelRadius = radius();
        float step = wheelRadius / density;
        for (int ring = 0; ring <= density; ring++) {
            float ringRadius = ring * step;
            int dots = ring == 0 ? 1 : ring * 6;
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                float x = getWidth() / 2f + (float) (ringRadius * Math.cos(angle));
                float y = getHeight() / 2f + (float) (ringRadius * Math.sin(angle));
                paint.setColor(colorAt(x, y));
                canvas.drawCircle(x, y, step * 0.4f, paint);
            }
        }
        // The picked colour, in the centre
        paint.setColor(selectedColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, step * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE
                || event.getAction() == MotionEvent.ACTION_DOWN) {
            selectedColor = colorAt(event.getX(), event.getY());
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onColorSelected(selectedColor);
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
