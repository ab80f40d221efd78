/*
 * Renders an analog clock face for a widget into an 800×800 ARGB bitmap whose coordinates assume a
 * center of 400,400. getBmClock reads the hour, minute and day in the widget's chosen time zone or
 * the device default, fills a background unless the style paints its own, and dispatches on the
 * face style number to one draw method. Each matched style ends in drawHands, then the result is
 * cut to shape with a mask asset. All helpers share one Paint and change its color, style, stroke,
 * shader and typeface, so settings left by one step carry into the next unless reset.
 */
package com.fentanor.colorwidgets.W_analog_clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.OtherUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class AnalogClockUtils {

    /**
     * Uses the face style stored on the widget itself.
     */
    public static Bitmap getBmClock(Context context, ItemWidget itemWidget) {
        return getBmClock(context, itemWidget.getColorClockStyle(), itemWidget);
    }

    /**
     * Style numbers outside 0–14 match no case, so they get only the background and the mask, with
     * no hands.
     */
    public static Bitmap getBmClock(Context context, int faceStyleClock, ItemWidget itemWidget) {
        ItemTimeShow itemTimeShow = itemWidget.getItemTimeShow();
        // isoCode stays null when no ItemTimeShow is set, and drawDateWithLabel then skips its
        // label line.
        String isoCode = null;
        Calendar calendar = Calendar.getInstance();
        if (itemTimeShow != null) {
            isoCode = itemTimeShow.alpha3;
            // TimeZone.getTimeZone falls back to GMT for an unrecognized ID rather than throwing,
            // so a bad name silently shows GMT time.
            calendar.setTimeZone(TimeZone.getTimeZone(itemTimeShow.name));
        }
        // HOUR_OF_DAY runs 0–23; drawHands needs no 12-hour conversion because rotations past 360°
        // wrap, e.g. 15:00 gives 450°, the same as 90°.
        int time_hh = calendar.get(Calendar.HOUR_OF_DAY);
        int time_mm = calendar.get(Calendar.MINUTE);
        String weekday = OtherUtils.getCurrentDayWeekCamel(calendar.get(Calendar.DAY_OF_WEEK), context);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Every coordinate below is hard-coded for this 800-pixel size, so changing it means
        // changing the drawing methods too.
        Bitmap clock_bm = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(clock_bm);
        Bitmap bgBitmap = null;

        // Styles that paint their own full background skip the widget background
        if (faceStyleClock != 7 && faceStyleClock != 8 && faceStyleClock != 9 && faceStyleClock != 11 && faceStyleClock != 13 && faceStyleClock != 14) {
            if (itemWidget.getBgImage() != null) {
                if (!itemWidget.getBgImage().isEmpty()) {
                    // The image file is used only when its path contains the bg_color string
                    // followed by "1"; any other path falls through to the plain color fill.
                    if (itemWidget.getBgImage().contains(context.getString(R.string.bg_color) + "1")) {
                        bgBitmap = BitmapFactory.decodeFile(itemWidget.getBgImage());
                    }
                }
            }
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, which also
            // lands here and paints the color fill instead.
            if (bgBitmap == null) {
                OtherUtils.paintBgColor(canvas, 800, 800, itemWidget, paint);
            } else {
                // A null source rect draws the whole image, scaled to fill the 800×800 face.
                canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 800, 800), null);
            }
        }

        switch (faceStyleClock) {
            case 2:
                drawDate(context, canvas, paint, day, weekday, itemWidget);
                drawMinuteTicks(canvas, paint, time_hh, time_mm, itemWidget);
                break;
            case 3:
                drawDate(context, canvas, paint, day, weekday, itemWidget);
                drawFiveMinuteMarks(canvas, paint, time_hh, time_mm, itemWidget);
                break;
            case 5:
                drawDateWithLabel(context, canvas, paint, day, weekday, isoCode, itemWidget);
                drawNumerals(context, canvas, paint, time_hh, time_mm, itemWidget);
                break;
            case 1:
                drawFiveMinuteMarks(canvas, paint, time_hh, time_mm, itemWidget);
                break;
            case 0:
                drawMinuteTicks(canvas, paint, time_hh, time_mm, itemWidget);
                break;
            case 4:
                drawNumerals(context, canvas, paint, time_hh, time_mm, itemWidget);
                break;
            case 6:
                drawQuarterNumerals(context, canvas, paint, time_hh, time_mm, itemWidget);
                break;
            case 7:
                drawVerticalColorBars(canvas, paint, time_hh, time_mm);
                break;
            case 8:
                drawHorizontalColorBars(canvas, paint, time_hh, time_mm);
                break;
            case 9:
                drawSweepBackground(canvas, paint, time_hh, time_mm);
                break;
            case 10:
                drawHands(canvas, paint, time_hh, time_mm);
                break;
            case 11:
                drawSweepGradientBackground(canvas, paint, time_hh, time_mm,itemWidget.getColorBgClockTop());
                break;
            case 12:
                drawGradientWithNumber(context, canvas, paint, time_hh, time_mm, day);
                break;
            case 13:
                drawRadialBackground(canvas, paint, time_hh, time_mm,itemWidget.getColorBgClockTop());
                break;
            case 14:
                drawPetalBackground(canvas, paint, time_hh, time_mm,itemWidget.getColorBgClockTop());
                break;
        }


        // A watch UI id of 0 selects one mask asset; any other id selects the circle mask.
        Bitmap bmMask;
        if (itemWidget.getWatchUiId() == 0)
            bmMask = OtherUtils.getBitmapFromAsset(context, "mark/im_photo_mark3.png");
        else {
            bmMask = OtherUtils.getBitmapFromAsset(context, "mark/im_cicrle.png");
        }

        // The paint's alpha scales how strongly the mask is applied, and earlier steps may have
        // lowered it, so it is forced back to opaque.
        paint.setAlpha(255);
        // DST_IN keeps the already drawn pixels only where the mask is opaque, multiplying their
        // alpha by the mask's, so the mask's shape becomes the widget's outline.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmMask, 0, 0, paint);
        // Clears the transfer mode so the shared paint does not keep masking in later use.
        paint.setXfermode(null);

        return clock_bm;
    }

    /**
     * Each bar runs from its own left edge to the right border, and later colors paint over
     * earlier ones, leaving six equal strips; with six colors bar 3 starts at 3 × 800 / 6 = 400.
     */
    public static void drawVerticalColorBars(Canvas canvas, Paint paint, int time_hh, int time_mm) {
        int[] color = new int[6];
        color[0] = Color.parseColor("#dc456f");
        color[1] = Color.parseColor("#e89353");
        color[2] = Color.parseColor("#e0d15f");
        color[3] = Color.parseColor("#86d59b");
        color[4] = Color.parseColor("#0267e3");
        color[5] = Color.parseColor("#6517e7");
        for (int i = 0; i < color.length; i++) {
            paint.setColor(color[i]);
            canvas.drawRect(i * 800 / ((float) color.length), 0, 800, 800, paint);
        }
        drawHands(canvas, paint, time_hh, time_mm);
    }

    public static void drawHorizontalColorBars(Canvas canvas, Paint paint, int time_hh, int time_mm) {
        int[] color = new int[6];
        color[0] = Color.parseColor("#dc456f");
        color[1] = Color.parseColor("#e89353");
        color[2] = Color.parseColor("#e0d15f");
        color[3] = Color.parseColor("#86d59b");
        color[4] = Color.parseColor("#0267e3");
        color[5] = Color.parseColor("#6517e7");
        for (int i = 0; i < color.length; i++) {
            paint.setColor(color[i]);
            // Same banding as drawVerticalColorBars, but in horizontal rows.
            canvas.drawRect(0, i * 800 / ((float) color.length), 800, 800, paint);
        }
        drawHands(canvas, paint, time_hh, time_mm);
    }

    public static void drawSweepBackground(Canvas canvas, Paint paint, int time_hh, int time_mm) {
        int red = Color.parseColor("#dc456f");
        int orange = Color.parseColor("#e89353");
        int yellow = Color.parseColor("#e0d15f");
        int green = Color.parseColor("#86d59b");
        int blue = Color.parseColor("#0267e3");
        int purple = Color.parseColor("#6517e7");
        // Red is repeated at the end so the sweep closes without a hard seam where the last color
        // meets the first.
        int[] colors = new int[]{red, orange, yellow, green, blue, purple, red};
        // Null positions spread the seven colors evenly around the circle.
        SweepGradient sweepGradient = new SweepGradient(400, 400, colors, null);

        paint.setShader(sweepGradient);
        canvas.save();
        // A sweep gradient starts at 3 o'clock. The -90 moves that seam to 12 o'clock, then 6° per
        // minute makes it follow the minute hand. At minute 15 the net rotation is 0.
        canvas.rotate(-90 + 6 * time_mm, canvas.getWidth() / 2, canvas.getHeight() / 2);
        // drawPaint fills the whole clip with the shader, so the rotated gradient still covers
        // every corner.
        canvas.drawPaint(paint);
        canvas.restore();
        paint.setShader(null);
        drawHands(canvas, paint, time_hh, time_mm);
    }

    /**
     * A white primary is swapped for a fixed blue, because the face is filled white first and the
     * translucent stops are built from this color.
     */
    public static void drawSweepGradientBackground(Canvas canvas, Paint paint, int time_hh, int time_mm, int colorPri) {
        if (colorPri == Color.WHITE) {
            colorPri = Color.parseColor("#249CEC");
        }

        // The secondary color is the primary at alpha 150 of 255, so the white fill underneath
        // shows through it.
        int colorsec = Color.argb(150, Color.red(colorPri), Color.green(colorPri), Color.blue(colorPri));
        int colors[] = new int[]{colorPri, colorsec, colorsec, colorPri, colorsec};
        // Stops 0.5 and 0.50 coincide, giving a hard edge at the half turn; past the last stop at
        // 0.75 the sweep holds the secondary color, giving a second hard edge back at 0.
        float[] positions = new float[]{0, .25f, .5f, .50f, .75f};
        SweepGradient sweepGradient = new SweepGradient(400, 400, colors, positions);
        canvas.drawColor(Color.WHITE);
        paint.setShader(sweepGradient);

        canvas.save();
        canvas.rotate(-90 + 6 * time_mm, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawPaint(paint);
        canvas.restore();
        paint.setShader(null);
        drawHands(canvas, paint, time_hh, time_mm);
    }

    public static void drawGradientWithNumber(Context context, Canvas canvas, Paint paint, int time_hh, int time_mm, int day) {
        int red = Color.parseColor("#dc456f");
        int orange = Color.parseColor("#e89353");
        int yellow = Color.parseColor("#e0d15f");
        int green = Color.parseColor("#86d59b");
        int blue = Color.parseColor("#0267e3");
        int purple = Color.parseColor("#6517e7");
        int[] colors = new int[]{red, orange, yellow, green, blue, purple};
        // A diagonal gradient from the top-left to the bottom-right corner, repeated, which
        // drawFittedText uses as the text's fill.
        LinearGradient linearGradient = new LinearGradient(0, 0, 800, 800,
                colors, null, Shader.TileMode.REPEAT);
        paint.setShader(linearGradient);
        Rect rec = new Rect(0, 0, 800, 800);
        // The day of the month is drawn as large as fits, colored by the gradient shader rather
        // than by a solid color.
        drawFittedText(context, canvas, paint, day + "", rec);
        paint.setShader(null);
        drawHands(canvas, paint, time_hh, time_mm);
    }

    public static void drawRadialBackground(Canvas canvas, Paint paint, int time_hh, int time_mm, int colorPri) {
        if (colorPri == Color.WHITE)
            colorPri = Color.parseColor("#dc456f");
        int[] color = new int[2];
        color[0] = colorPri;
        color[1] = Color.TRANSPARENT;
        // Primary at the center fades to transparent at radius 400; CLAMP keeps the corners beyond
        // that radius transparent, and this style skips the background fill.
        RadialGradient radialGradient = new RadialGradient(400, 400, 400,
                color, null, Shader.TileMode.CLAMP);
        paint.setShader(radialGradient);
        canvas.drawPaint(paint);
        paint.setShader(null);
        drawHands(canvas, paint, time_hh, time_mm);
    }

    public static void drawPetalBackground(Canvas canvas, Paint paint, int time_hh, int time_mm, int colorPri) {
        if (colorPri == Color.WHITE)
            colorPri = Color.parseColor("#dc456f");
        paint.setColor(colorPri);
        // Alpha 60 makes each circle translucent, so overlapping petals build up darker where they
        // stack.
        paint.setAlpha(60);
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        for (int i = 0; i < 8; i++) {
            int stepDegrees = 360 / 8;
            // Rotations accumulate inside one save, by 0, 45, 90 … 315 per step, giving totals 0,
            // 45, 135, 270, 450, 675, 945, 1260; modulo 360 these are eight distinct multiples of
            // 45°, one petal each.
            canvas.rotate(i * stepDegrees, 400, 400);
            // Each circle of radius 200 is centered 200 above the middle, so every petal touches
            // the clock center.
            canvas.drawCircle(400, 200, 200, paint);

        }
        canvas.restore();
        paint.setColor(255);
        drawHands(canvas, paint, time_hh, time_mm);
    }

    /**
     * Draws only 12, 3, 6 and 9 at size 350; the typeface is changed only when the widget names a
     * font, otherwise the paint keeps its current one.
     */
    public static void drawQuarterNumerals(Context context, Canvas canvas, Paint paint, int time_hh, int time_mm, ItemWidget itemWidget) {

        paint.setColor(itemWidget.getColorText());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(350);
        if (itemWidget.getFont() != null) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        }
        Rect rec = new Rect();
        int margin = 40;
        paint.getTextBounds("12", 0, "12".length(), rec);
        // The baseline is set one text height below the margin, so the top of "12" sits about 40
        // pixels from the top edge.
        canvas.drawText("12", 400, rec.height() + margin, paint);
        // "6" needs no measurement because its baseline sits directly 40 pixels above the bottom
        // edge.
        canvas.drawText("6", 400, 800 - margin, paint);
        paint.getTextBounds("3", 0, "3".length(), rec);
        // Adding half the measured height to 400 puts the digit's vertical middle on the
        // horizontal center line.
        canvas.drawText("3", 400 + 250, rec.height() / 2 + 400, paint);
        paint.getTextBounds("9", 0, "9".length(), rec);
        canvas.drawText("9", 400 - 250, rec.height() / 2 + 400, paint);

        drawHands(canvas, paint, time_hh, time_mm);
    }

    public static void drawNumerals(Context context, Canvas canvas, Paint paint, int time_hh, int time_mm, ItemWidget itemWidget) {
        paint.setColor(itemWidget.getColorText());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(80);
        if (itemWidget.getFont() != null) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        }
        int margin = 40;

        canvas.save();
        Rect rec = new Rect();
        for (int i = 1; i < 13; i++) {
            String text = i + "";
            // Rotating before drawing places "1" at 30° and "12" at the full 360°, straight up.
            canvas.rotate(30, canvas.getWidth() / 2, canvas.getHeight() / 2);
            paint.getTextBounds(text, 0, text.length(), rec);
            // Counter-rotate around the text so the numbers stay upright
            canvas.rotate(i * -30, 400, margin + rec.height() / 2);
            canvas.drawText(text, 400, margin + rec.height(), paint);
            // Undoes the counter-rotation so the accumulated i × 30° frame is intact for the next
            // numeral; for i = 3 the frame is at 90° and the text is turned −90° about its own
            // center to stay upright.
            canvas.rotate(i * 30, 400, margin + rec.height() / 2);
        }
        canvas.restore();
        drawHands(canvas, paint, time_hh, time_mm);
    }

    public static void drawFiveMinuteMarks(Canvas canvas, Paint paint, int time_hh, int time_mm, ItemWidget itemWidget) {
        paint.setColor(itemWidget.getColorText());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15);

        canvas.save();
        // Sixty steps of 6° cover the dial, and only every fifth step draws, so twelve marks land
        // at 30° apart, each running from radius 360 to 320.
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(400, 40, 400, 80, paint);
            }
            canvas.rotate(6, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        canvas.restore();
        drawHands(canvas, paint, time_hh, time_mm);

    }

    public static void drawMinuteTicks(Canvas canvas, Paint paint, int time_hh, int time_mm, ItemWidget itemWidget) {
        paint.setColor(itemWidget.getColorText());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        canvas.save();
        // Every fifth step draws a 40-pixel mark 15 wide; the other 48 steps draw a 20-pixel tick
        // 8 wide, both starting 40 pixels in from the edge.
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                paint.setStrokeWidth(15);
                canvas.drawLine(400, 40, 400, 80, paint);
            } else {
                paint.setStrokeWidth(8);
                canvas.drawLine(400, 40, 400, 60, paint);
            }
            canvas.rotate(6, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        canvas.restore();
        drawHands(canvas, paint, time_hh, time_mm);

    }

    /**
     * Places the day right of center at x 600, the weekday left at x 200, both with baselines 15
     * pixels below center, and the ISO label above center at y 240 when one is present.
     */
    private static void drawDateWithLabel(Context context, Canvas canvas, Paint paint, int day, String weekday, String isoCode, ItemWidget itemWidget) {

        if (itemWidget.getFont() != null) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        }
        // The text color comes from the widget's color entry keyed by the other_color string, with
        // white as the fallback.
        paint.setColor(itemWidget.
                getColor(context.getString(R.string.other_color), Color.WHITE));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(65);
        canvas.drawText(day + "", 400 + 200, 400 + 15, paint);
        canvas.drawText(weekday, 400 - 200, 400 + 15, paint);
        if (isoCode != null) {
            canvas.drawText(isoCode, 400, 240, paint);
        }
    }

    private static void drawDate(Context context, Canvas canvas, Paint paint, int day, String weekday, ItemWidget itemWidget) {
        if (itemWidget.getFont() != null) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        }
        paint.setColor(itemWidget.getColor(context.getString(R.string.other_color), Color.WHITE));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(65);
        canvas.drawText(day + "", 400 + 200, 400 + 15, paint);
        // Unlike drawDateWithLabel, the weekday takes the upper slot that the label would use.
        canvas.drawText(weekday, 400, 240, paint);

    }


    /**
     * Each hand is a line from the center to radius 60 plus a 22-pixel-wide rounded bar; the
     * minute bar reaches y 80 and the shorter hour bar y 180.
     */
    private static void drawHands(Canvas canvas, Paint paint, int time_hh, int time_mm) {
        // The soft shadow applies to both hands and is cleared before the center cap.
        paint.setShadowLayer(10, 0, 0, Color.parseColor("#55000000"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);
        canvas.save();
        // The minute hand turns 6° per minute, e.g. minute 30 gives 180°.
        canvas.rotate(time_mm * 6, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawLine(400, 400, 400, 400 - 60, paint);
        RectF minuteHand = new RectF(389, 80, 389 + 22, 400 - 60);
        canvas.drawRoundRect(minuteHand, 11, 11, paint);
        // Rotate from the minute hand angle to the hour hand angle
        canvas.rotate(((time_hh * 60 + time_mm) / 2) - time_mm * 6, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawLine(400, 400, 400, 400 - 60, paint);
        RectF hourHand = new RectF(389, 180, 389 + 22, 400 - 60);
        canvas.drawRoundRect(hourHand, 11, 11, paint);
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        // Clearing the shadow keeps it off the center cap and off anything later drawn with this
        // paint.
        paint.clearShadowLayer();
        canvas.drawCircle(400, 400, 25, paint);
    }

    /**
     * Always uses the bundled rounded font, ignoring the widget's chosen font.
     */
    private static void drawFittedText(Context context, Canvas canvas, Paint paint, String text, Rect rect) {
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + "LeoRoundedPro-Extrabold.otf"));
        paint.setTextSize(100);
        paint.setTextAlign(Paint.Align.CENTER);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // The text is measured at size 100 and scaled so it fills 95% of the rect in whichever
        // dimension is tighter; bounds 120×70 in an 800 rect give 6.33 and 10.86, so the final
        // size is 633.
        float scaleWidth = rect.width() * 0.95f / bounds.width();
        float scaleHeight = rect.height() * 0.95f / bounds.height();
        float scale = Math.min(scaleWidth, scaleHeight);
        paint.setTextSize(100 * scale);

        // Measuring again at the final size gives the height used for vertical centering.
        paint.getTextBounds(text, 0, text.length(), bounds);

        // The baseline is set half the measured height below 400, which puts the glyphs about on
        // the vertical center.
        canvas.drawText(text, rect.exactCenterX(), 400 + bounds.height() / 2, paint);
    }
}
