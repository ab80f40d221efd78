/*
 * Renders clock widget images into an 800-pixel-wide bitmap. getBmClock reads the current time, in
 * the widget's chosen zone when it has one, and paints either a background image or a color. It
 * then hands off to one of eight style painters and finally cuts the result to shape with a mask
 * asset. Every painter draws through one shared Paint, so color, size, alignment, typeface, alpha,
 * xfermode and shader carry over between draws until a step resets them. drawText, drawPin and
 * drawDigital are the shared drawing helpers, style 7 also draws stored weather data, and getArrBg
 * supplies preset three-color entries.
 */
package com.fentanor.colorwidgets.W_color_clock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.BatteryManager;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.W_weather.item.Hourly;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.item.Temp;
import com.fentanor.colorwidgets.W_weather.item.Weather;
import com.fentanor.colorwidgets.W_weather.utils.UtilsWeather;
import com.fentanor.colorwidgets.item.ItemColorDefault;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.MyShare;
import com.fentanor.colorwidgets.utils.OtherUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds only static methods and no fields, so each call builds its own canvas and paint and
 * nothing is shared between calls.
 */
public class UtilsColorClock {
    /**
     * Returns a new bitmap on each call. When w is 2 the canvas is a wide 800x377, and any other
     * value gives an 800x800 square. Style values outside 0 to 7 get only the background and the
     * mask.
     */
    public static Bitmap getBmClock(Context context, int w, int style, ItemWidget itemWidget) {
        ItemTimeShow itemTimeShow = itemWidget.getItemTimeShow();
        Calendar calendar = Calendar.getInstance();
        int offset = 0;
        String shortName = null;
        if (itemTimeShow != null) {
            shortName = itemTimeShow.shortname;
            // Style 7 keeps the device zone even when a zone is chosen; shortName is still read,
            // but drawStyle7 never takes it.
            if (style != 7)
                calendar.setTimeZone(TimeZone.getTimeZone(itemTimeShow.name));
        }
        // HOUR runs 0-11; a 12-hour clock shows noon and midnight as 12. When MyShare.getTime
        // returns true, the 0-23 hour is used instead.
        int hour = calendar.get(Calendar.HOUR);
        if (hour == 0) hour = 12;
        // With the 24-hour setting, midnight shows as 0, because the 12 set just above is replaced
        // by HOUR_OF_DAY.
        if (MyShare.getTime(context)) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        int min = calendar.get(Calendar.MINUTE);
        String dayWeek = OtherUtils.getDayWeekNormalString(calendar.get(Calendar.DAY_OF_WEEK), context);
        String currMonth = OtherUtils.getCurrMonth(calendar.get(Calendar.MONTH), context);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // All painters place text and shapes at absolute pixel positions that assume this
        // 800-pixel width and the two heights below.
        int w_canvas = 800;
        int h_canvas = 800;
        if (w == 2) {
            h_canvas = 377;
        }

        Bitmap bm_clock = Bitmap.createBitmap(w_canvas, h_canvas, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bm_clock);

        Bitmap bmBg = null;
        if (itemWidget.getBgImage() != null && !itemWidget.getBgImage().isEmpty()){
            // A stored image is used only when its path contains the bg_color string resource
            // followed by the value of w, so an image saved for the other size is ignored. If
            // decodeFile returns null, the code falls back to the color background as well.
            if (itemWidget.getBgImage().contains(context.getString(R.string.bg_color) + w))
            bmBg = BitmapFactory.decodeFile(itemWidget.getBgImage());
        }

        if (bmBg == null){
            OtherUtils.paintBgColor(canvas, w_canvas, h_canvas, itemWidget, paint);
        }else {
            // The image is stretched to the whole canvas, and its aspect ratio is not kept.
            canvas.drawBitmap(bmBg, null, new Rect(0, 0, w_canvas, h_canvas), null);
        }

        switch (style){
            case 0:
                drawStyle0(context, canvas, paint, w, hour, min, day, dayWeek, currMonth, itemWidget);
                break;
            case 1:
                // This is the GMT offset of the chosen zone (the device zone when none is chosen)
                // now, in milliseconds, daylight saving included. Example: +7 h gives 25200000,
                // shown as "7".
                offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
                // Styles 1, 2 and 4 take the day name from getCurrentDayWeekCamel. The other
                // styles that show a day use the getDayWeekNormalString result computed above.
                String dayWeekUp = OtherUtils.getCurrentDayWeekCamel(calendar.get(Calendar.DAY_OF_WEEK), context);
                drawStyle1(context, canvas, paint, w, hour, min, day, dayWeekUp, currMonth, offset, itemWidget);
                break;
            case 2:
                dayWeekUp = OtherUtils.getCurrentDayWeekCamel(calendar.get(Calendar.DAY_OF_WEEK), context);
                drawStyle2(context, canvas, paint, w, hour, min, day, dayWeekUp, currMonth, shortName, itemWidget);
                break;
            case 3:
                drawStyle3(context, canvas, paint, w, hour, min, day, dayWeek, currMonth, shortName, itemWidget);
                break;
            case 4:
                dayWeekUp = OtherUtils.getCurrentDayWeekCamel(calendar.get(Calendar.DAY_OF_WEEK), context);
                drawStyle4(context, canvas, paint, w, hour, min, day, dayWeekUp, currMonth, shortName, itemWidget);
                break;
            case 5:
                drawStyle5(context, canvas, paint, w, hour, min, itemWidget);
                break;
            case 6:
                drawStyle6(context, canvas, paint, w, hour, min, day, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, itemWidget);
                break;
            case 7:
                drawStyle7(context, canvas, paint, w, hour, min, day, dayWeek, currMonth, itemWidget);
                break;
            default:
                break;
        }

        // The mask is chosen by size. With DST_IN, the image keeps its pixels only where the mask
        // has alpha, so the mask sets the widget's final outline. It is drawn at its own size from
        // the origin.
        Bitmap bmMask = null;
        if (w != 2) {
            bmMask = OtherUtils.getBitmapFromAsset(context, "mark/im_photo_mark3.png");
        } else {
            bmMask = OtherUtils.getBitmapFromAsset(context, "mark/im_photo_mark2.png");
        }

        // drawText leaves the paint alpha from its last call, which can be 200 or 100. DST_IN
        // scales the mask by the paint alpha, so without this reset the whole widget would come
        // out faded.
        paint.setAlpha(255);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmMask, 0, 0, paint);
        // The xfermode is cleared so the paint leaves this method in normal drawing mode.
        paint.setXfermode(null);
        return bm_clock;
    }

    /**
     * Uses the style stored on the widget.
     */
    public static Bitmap getBmClock(Context context, int w, ItemWidget itemWidget) {
        return getBmClock(context, w, itemWidget.getColorClockStyle(), itemWidget);
    }

    /**
     * Square layout puts the battery pin at the top left, the hour and the minute as two
     * right-aligned lines, and the day name and date at the bottom left. Wide layout joins the
     * time into one "h:mm" line. In the square layout the minute is printed without padding, so
     * 7:05 shows as "7" over "5".
     */
    private static void drawStyle0(Context context, Canvas canvas, Paint paint, int w, int hour, int min, int day, String dayWeek, String currMonth, ItemWidget itemWidget) {
        if (w != 2) {
            drawPin(context, canvas, paint, 45, 45, 140, w, itemWidget);
            // Alpha 100 of 255 draws the time at about 39% opacity. It is set after the color, so
            // it overrides any alpha the text color carries.
            drawText(context, hour + "", canvas, paint, 780, 375, 400, 100, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);
            drawText(context, min + "", canvas, paint, 780, 715, 400, 100, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);

           // The day name uses the widget's day font, while the date line below uses the main
           // font.
           drawText(context, dayWeek, canvas, paint, 20, 645, 130, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, currMonth + " " + day, canvas, paint, 20, 745, 70, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.LEFT);
        } else {
            drawPin(context, canvas, paint, 30, 30, 100, w, itemWidget);
            drawText(context, hour + ":" + OtherUtils.setNum(min), canvas, paint, 780, 280, 250, 100, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);
            drawText(context, dayWeek, canvas, paint, 30, 285, 90, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, currMonth + " " + day, canvas, paint, 30, 350, 45, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.LEFT);
        }
    }

    /**
     * Layout is the GMT offset at the top left, the day name at the top right, the time centered,
     * and "Month, day" centered at the bottom. Example: an offset of -19800000 ms gives "GMT
     * -5:30".
     */
    private static void drawStyle1(Context context, Canvas canvas, Paint paint, int w, int hour, int min, int day, String dayWeek, String currMonth, int offset, ItemWidget itemWidget) {
        String timeString = hour + ":" + OtherUtils.setNum(min);
        String gmtOffset = "GMT " + formatOffset(offset);
        String monthString = currMonth + ", " + day;
        if (w != 2) {
            drawText(context, timeString, canvas, paint, 400, 507, 260, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
            drawText(context, gmtOffset, canvas, paint, 30, 100, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, dayWeek, canvas, paint, 770, 100, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, monthString, canvas, paint, 400, 755, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
        } else {
            drawText(context, timeString, canvas, paint, 400, 280, 250, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
            drawText(context, gmtOffset, canvas, paint, 30, 60, 45, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, dayWeek, canvas, paint, 770, 60, 45, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, monthString, canvas, paint, 400, 350, 45, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
        }
    }

    /**
     * The time sits at the bottom left and the date line near the top. When a zone short name
     * exists, it takes the top line and the date moves below it in a smaller size. An empty short
     * name still takes that branch, but drawText skips it, leaving a gap where it would be.
     */
    private static void drawStyle2(Context context, Canvas canvas, Paint paint, int w, int hour, int min, int day, String dayWeek, String currMonth, String shortName, ItemWidget itemWidget) {
        String timeString = hour + ":" + OtherUtils.setNum(min);
        String monthString = dayWeek + ", " + currMonth + " " + day;

        if (w != 2) {
            drawText(context, timeString, canvas, paint, 50, 720, 190, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.LEFT);
            if (shortName != null) {
                drawText(context, shortName, canvas, paint, 50, 120, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
                drawText(context, monthString, canvas, paint, 50, 185, 40, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            } else {
                drawText(context, monthString, canvas, paint, 50, 120, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            }
        } else {
            drawText(context, timeString, canvas, paint, 30, 330, 120, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.LEFT);
            if (shortName != null) {
                drawText(context, shortName, canvas, paint, 30, 70, 50, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
                drawText(context, monthString, canvas, paint, 30, 120, 35, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            } else {
                drawText(context, monthString, canvas, paint, 30, 80, 50, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            }
        }
    }

    /**
     * Draws hour and minute zero-padded inside two translucent rounded boxes. Only the square
     * layout adds the date line and the zone short name.
     */
    private static void drawStyle3(Context context, Canvas canvas, Paint paint, int w, int hour, int min, int day, String dayWeek, String currMonth, String shortName, ItemWidget itemWidget) {
        int text_size = 230;
        // Translucent white, shared by both box fills. drawText later replaces this color before
        // any text is drawn.
        paint.setColor(Color.parseColor("#44ffffff"));
        RectF r1, r2;
        if (w != 2) {
            r1 = new RectF(40, 230, 380, 570);
            r2 = new RectF(420, 230, 760, 570);
        } else {
            text_size = 200;
            r1 = new RectF(82, 40, 380, 337);
            r2 = new RectF(420, 40, 718, 337);
        }

        canvas.drawRoundRect(r1, 40, 40, paint);
        canvas.drawRoundRect(r2, 40, 40, paint);

        paint.setTextSize(text_size);
        float y;
        // Both boxes share the same top and height, so either one gives the same center. Square:
        // 230 + 340 / 2 = 400. Wide: 40 + 297 / 2 = 188.5.
        if (w != 2) {
            y = r1.top + r1.height() / 2;
        } else {
            y = r2.top + r2.height() / 2;
        }
        // Ascent is negative and descent is positive. Subtracting half their sum from y puts the
        // middle of the glyph box on y, which centers the digits vertically in the boxes. The text
        // size is set just before this so the metrics match the size drawText will use.
        float baseline = y - (paint.descent() + paint.ascent()) / 2;
        drawText(context, OtherUtils.setNum(hour), canvas, paint, r1.left + r1.width() / 2, baseline, text_size, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
        drawText(context, OtherUtils.setNum(min), canvas, paint, r2.left + r2.width() / 2, baseline, text_size, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);

        //draw day week and day month
        if (w != 2) {
            String text = dayWeek + ", " + currMonth + " " + day;
            paint.setTextSize(70);
            baseline = 685 - (paint.descent() + paint.ascent()) / 2;
            // Alpha 200 draws the date slightly translucent, whatever the text color's own alpha.
            drawText(context, text, canvas, paint, 400, baseline, 70, 200, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
            // The baseline is recomputed for a fixed center at y = 115. The paint still holds size
            // 70, so the same offset applies.
            if (shortName != null && !shortName.isEmpty()) {
                baseline = 115 - (paint.descent() + paint.ascent()) / 2;
                drawText(context, shortName, canvas, paint, 400, baseline, 70, 200, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
            }
        }
    }

    /**
     * Draws the boxes in solid text color on a separate layer. A horizontal strip is cut through
     * them, and the digits are drawn while DST_OUT is still set, so they become holes that show
     * the background through. The layer is composited onto the canvas last.
     */
    private static void drawStyle4(Context context, Canvas canvas, Paint paint, int w, int hour, int min, int day, String dayWeek, String currMonth, String shortName, ItemWidget itemWidget) {
        // The layer matches the canvas size, so the same coordinates work on both canvases.
        Bitmap boxLayer = Bitmap.createBitmap(
                canvas.getWidth(),
                canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas boxCanvas = new Canvas(boxLayer);
        int text_size = 230;
        RectF r1, r2;
        paint.setColor(itemWidget.getColorText());
        // The strip is twice halfGap tall and centered on the integer half of the canvas height.
        // Square: 400 ± 7 gives 393 to 407. Wide: 377 / 2 = 188, so 183 to 193, which runs across
        // both boxes.
        int halfGap = 7;
        if (w != 2) {
            r1 = new RectF(40, 230, 380, 570);
            r2 = new RectF(420, 230, 760, 570);
        } else {
            text_size = 200;
            halfGap = 5;
            r1 = new RectF(82, 40, 380, 337);
            r2 = new RectF(420, 40, 718, 337);
        }
        boxCanvas.drawRoundRect(r1, 40, 40, paint);
        boxCanvas.drawRoundRect(r2, 40, 40, paint);

        // cut a horizontal gap through the middle of both boxes
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        RectF rectF = new RectF(
                0,
                canvas.getHeight() / 2 - halfGap,
                800,
                canvas.getHeight() / 2 + halfGap);
        boxCanvas.drawRect(rectF, paint);

        paint.setTextSize(text_size);
        float y;
        if (w != 2) {
            y = r1.top + r1.height() / 2;
        } else {
            y = r2.top + r2.height() / 2;
        }
        float baseline = y - (paint.descent() + paint.ascent()) / 2;
        // These digits go to boxCanvas with DST_OUT still on the paint, so they erase box pixels
        // instead of adding text.
        drawText(context, OtherUtils.setNum(hour), boxCanvas, paint, r1.left + r1.width() / 2, baseline, text_size, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
        drawText(context, OtherUtils.setNum(min), boxCanvas, paint, r2.left + r2.width() / 2, baseline, text_size, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);

        // The xfermode must be cleared before drawing on the main canvas, or the date text would
        // erase the background instead of appearing.
        paint.setXfermode(null);
        if (w != 2) {
            String text = dayWeek + ", " + currMonth + " " + day;
            paint.setTextSize(70);
            baseline = 685 - (paint.descent() + paint.ascent()) / 2;
            drawText(context, text, canvas, paint, 400, baseline, 70, 200, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
            if (shortName != null && !shortName.isEmpty()) {
                baseline = 115 - (paint.descent() + paint.ascent()) / 2;
                drawText(context, shortName, canvas, paint, 400, baseline, 70, 200, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
            }
        }
        // A null paint gives normal source-over compositing of the cut-out boxes.
        canvas.drawBitmap(boxLayer, 0, 0, null);
    }

    /**
     * The hour is unpadded and large, with the padded minutes below it, both right-aligned at x =
     * 770. The minutes use the day font.
     */
    private static void drawStyle5(Context context, Canvas canvas, Paint paint, int w, int hour, int min, ItemWidget itemWidget) {
        if (w != 2) {
            drawText(context, hour + "", canvas, paint, 770, 550, 250, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);
            drawText(context, OtherUtils.setNum(min), canvas, paint, 770, 770, 220, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
        } else {
            drawText(context, hour + "", canvas, paint, 770, 240, 120, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);
            drawText(context, OtherUtils.setNum(min), canvas, paint, 770, 337, 100, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
        }
    }

    /**
     * Draws hour and minute as two large tiles, with day, month and year as smaller tiles below
     * them. The caller passes a month that is already 1-based. Only day and minute are zero-padded
     * here.
     */
    private static void drawStyle6(Context context, Canvas canvas, Paint paint, int w, int hour, int min, int day, int year, int month, ItemWidget itemWidget) {
        if (w != 2) {
            drawDigital(context, canvas, paint, hour + "", 220, itemWidget.getColorText(), itemWidget.getFont(), 40, 103.333336f, 340, 340);
            drawDigital(context, canvas, paint, OtherUtils.setNum(min), 220, itemWidget.getColorText(), itemWidget.getFont(), 420, 103.333336f, 340, 340);
            drawDigital(context, canvas, paint, OtherUtils.setNum(day), 100, itemWidget.getColorText(), itemWidget.getFont(), 40, 546.6667f, 150, 150);
            drawDigital(context, canvas, paint, month + "", 100, itemWidget.getColorText(), itemWidget.getFont(), 230, 546.6667f, 150, 150);
            drawDigital(context, canvas, paint, year + "", 100, itemWidget.getColorText(), itemWidget.getFont(), 420, 546.6667f, 340, 150);
        } else {
            drawDigital(context, canvas, paint, hour + "", 120, itemWidget.getColorText(), itemWidget.getFont(), 203, 34, 180, 180);
            drawDigital(context, canvas, paint, OtherUtils.setNum(min), 120, itemWidget.getColorText(), itemWidget.getFont(), 417, 34, 180, 180);
            drawDigital(context, canvas, paint, OtherUtils.setNum(day), 74, itemWidget.getColorText(), itemWidget.getFont(), 159, 248, 95, 95);
            drawDigital(context, canvas, paint, month + "", 74, itemWidget.getColorText(), itemWidget.getFont(), 288, 248, 95, 95);
            drawDigital(context, canvas, paint, year + "", 74, itemWidget.getColorText(), itemWidget.getFont(), 417, 248, 224, 95);

        }
    }

    /**
     * Draws the time in two translucent boxes and the date line. When stored weather data is
     * complete, it also draws city, high and low, description, current temperature and an icon.
     * Without that data, only the time and the date appear.
     */
    private static void drawStyle7(Context context, Canvas canvas, Paint paint, int w, int hour, int min, int day, String dayWeek, String currMonth, ItemWidget itemWidget) {
        ItemWeather itemWeather = MyShare.getDataWeather(context);
        String text = dayWeek + ", " + currMonth + " " + day;

        RectF r1, r2;
        int text_size;
        int cornerRadius;
        if (w != 2) {
            // Passing the text color's own alpha as the alpha argument keeps any transparency the
            // color already has. This is because drawText sets the color first and then the alpha.
            drawText(context, text, canvas, paint, 760, 430, 40, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);

            text_size = 230;
            cornerRadius = 40;
            r1 = new RectF(40, 40, 380, 380);
            r2 = new RectF(420, 40, 760, 380);
        } else {
            drawText(context, text, canvas, paint, 40, 255, 27, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            text_size = 120;
            cornerRadius = 20;
            r1 = new RectF(40, 40, 220, 220);
            r2 = new RectF(260, 40, 440, 220);
        }
        // The boxes are drawn after the date, and the paint color is set here because drawText
        // left the text color on the paint.
        paint.setColor(Color.parseColor("#44ffffff"));
        canvas.drawRoundRect(r1, cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(r2, cornerRadius, cornerRadius, paint);

        paint.setTextSize(text_size);

        float y;
        if (w != 2) {
            y = r1.top + r1.height() / 2;
        } else {
            y = r2.top + r2.height() / 2;
        }
        float baseline = y - (paint.descent() + paint.ascent()) / 2;
        drawText(context, OtherUtils.setNum(hour), canvas, paint, r1.left + r1.width() / 2, baseline, text_size, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
        drawText(context, OtherUtils.setNum(min), canvas, paint, r2.left + r2.width() / 2, baseline, text_size, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);

        Bitmap icon = null;
        String currentTemperatureString = null, minMaxTemperatureString = null, weatherStatusString = null, currentCity = null;
        // Taken in seconds so it can be compared with each hourly entry's dt.
        long currTime = System.currentTimeMillis() / 1000;
        // Weather is drawn only when current, hourly and a non-empty daily list are all present.
        // The high and low always come from the first daily entry.
        if (itemWeather != null && itemWeather.getCurrent() != null && itemWeather.getHourly() != null && itemWeather.getDaily() != null && itemWeather.getDaily().size() != 0) {
            // use the first hourly entry that is not in the past
            for (Hourly hourlyData : itemWeather.getHourly()) {
                // Past entries are skipped. Every path after this breaks out, so at most one entry
                // is used. If all entries are past, the strings and the icon stay null, and
                // drawText skips null text.
                if (hourlyData.getDt() < currTime)
                    continue;
                // A NullPointerException ends the search. Any string already assigned keeps its
                // value, so the description can show while the temperatures stay null.
                try {
                    weatherStatusString = hourlyData.getWeather().get(0).getDescription();
                    currentTemperatureString = UtilsWeather.getTemp(context, hourlyData.getTemp());
                    Temp temp = itemWeather.getDaily().get(0).getTemp();
                    minMaxTemperatureString = "H:" + UtilsWeather.getTemp(context, temp.getMax()) + " L:" + UtilsWeather.getTemp(context, temp.getMin());
                } catch (NullPointerException e) {
                    break;
                }

                try {
                    icon = getIcon(context, hourlyData.getWeather().get(0));
                    // When getIcon yields null, a fixed fallback asset is used.
                    if (icon == null) {
                        icon = OtherUtils.getBitmapFromAsset(context, "wea/aaa.png");
                    }
                    break;
                } catch (NullPointerException e) {
                    break;
                }
            }

            if (w != 2) {
                // The weather data's timezone value is what this line shows as the city.
                currentCity = itemWeather.getTimezone();

                drawText(context, currentCity, canvas, paint, 760, 490, 40, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
                drawText(context, minMaxTemperatureString, canvas, paint, 760, 550, 40, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
                drawText(context, weatherStatusString, canvas, paint, 760, 610, 40, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
                drawText(context, currentTemperatureString, canvas, paint, 760, 755, 140, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);

                // r1 is reused as the icon rectangle. In the square layout it is a 340-pixel box
                // in the lower left, under the time boxes.
                r1.set(40, 420, 380, 760);
            } else {
                currentCity = itemWeather.getTimezone();
                drawText(context, currentCity, canvas, paint, 440, 255, 27, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
                drawText(context, weatherStatusString, canvas, paint, 40, 290, 27, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
                drawText(context, minMaxTemperatureString, canvas, paint, 40, 325, 27, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);

                drawText(context, currentTemperatureString, canvas, paint, 440, 325, 70, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
                // In the wide layout the icon sits in a 290-pixel box to the right of the time
                // boxes.
                r1.set(480, 43, 770, 333);
            }

            if (icon != null) {
                // The icon is scaled to fill r1.
                canvas.drawBitmap(icon, null, r1, null);
            }
        }
    }

    /**
     * Returns without touching the paint when the text is null or empty. Otherwise the paint keeps
     * the color, size, alpha, alignment and typeface set here for later draws. A null align or
     * font leaves the previous value in place, and the typeface is loaded from assets on every
     * call.
     */
    public static void drawText(Context context, String text, Canvas canvas, Paint paint, float x, float y, int textSize, int alpha, int color, String font, Paint.Align align) {
        if (text == null || text.isEmpty()) {
            return;
        }

        paint.setColor(color);
        if (align != null)
            paint.setTextAlign(align);
        paint.setTextSize(textSize);
        paint.setAlpha(alpha);

        if (font != null) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }

        canvas.drawText(text, x, y, paint);
    }

    /**
     * Scales the pin image to pinWidth wide and pinWidth × 266 / 486 high, then writes the battery
     * percentage over it. Example: width 140 gives a height of 37240 / 486 = 76, from integer
     * division.
     */
    public static void drawPin(Context context, Canvas canvas, Paint paint, int x, int y, int pinWidth, int w, ItemWidget itemWidget) {
        Bitmap pin = OtherUtils.getBitmapFromAsset(context, "image/ic_pin.png");
        RectF pinRect = new RectF(x, y, x + pinWidth, y + pinWidth * 266 / 486);
        canvas.drawBitmap(pin, null, new Rect((int) pinRect.left, (int) pinRect.top, (int) pinRect.right, (int) pinRect.bottom), null);

        // Passing a null receiver returns the last sticky battery broadcast without registering a
        // listener.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int batLevel = 100;
        if (batteryStatus != null)
            batLevel = (int) ((float) (batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100) / batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1));

        float padding = 1.3f;
        paint.setTextAlign(Paint.Align.CENTER);
        if (itemWidget.getFont() != null && !itemWidget.getFont().isEmpty()) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont());
            paint.setTypeface(font);
        }
        if (w != 2) {
            paint.setTextSize(48);
        } else {
            paint.setTextSize(34);
        }

        // Example with x = 45, y = 45, width 140: xPos = 45 / 1.3 + 70 = 104.6, truncated to 104.
        // pinWidth × 266 / 972 is half the pin height, 38, so the text's vertical center lands
        // near 45 + 38 = 83.
        int xPos = (int) (x / padding + pinWidth / 2);
        int yPos = (int) (y + pinWidth * 266 / 972 - ((paint.descent() + paint.ascent()) / 2));
        // A full battery shows "100" with no percent sign.
        if (batLevel != 100) {
            canvas.drawText(batLevel + "%", xPos, yPos, paint);
        } else {
            canvas.drawText(batLevel + "", xPos, yPos, paint);
        }
        paint.setShader(null);
    }

    /**
     * Builds a new list of 26 entries on each call. Each entry takes three colors, in the order
     * given here.
     */
    public static ArrayList<ItemColorDefault> getArrBg() {
        ArrayList<ItemColorDefault> arrayList = new ArrayList<>();
        arrayList.add(new ItemColorDefault(Color.parseColor("#6CC6F3"), Color.WHITE, Color.parseColor("#F29BF5")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#fcfa67"), Color.parseColor("#8cfc6b"), Color.parseColor("#54d169")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#feb16d"), Color.parseColor("#e33981"), Color.parseColor("#ba3a69")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#ffa3d5"), Color.parseColor("#d76aff"), Color.parseColor("#7d17a2")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#5ff9ff"), Color.parseColor("#34e3af"), Color.parseColor("#29b58b")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#b9c3ff"), Color.parseColor("#14c1e0"), Color.parseColor("#009fd5")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#e1ff7e"), Color.parseColor("#ff9d00"), Color.parseColor("#e58f52")));

        arrayList.add(new ItemColorDefault(Color.parseColor("#74276c"), Color.parseColor("#c53364"), Color.parseColor("#fd8263")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#274b74"), Color.parseColor("#8233c5"), Color.parseColor("#e863fd")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#574bcd"), Color.parseColor("#2999ad"), Color.parseColor("#41e975")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#363553"), Color.parseColor("#903775"), Color.parseColor("#e8458b")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#5c2774"), Color.parseColor("#335cc5"), Color.parseColor("#637ffd")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#ea5a6f"), Color.parseColor("#de791e"), Color.parseColor("#fccf3a")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#f17b41"), Color.parseColor("#e05ba2"), Color.parseColor("#cd4bc9")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#8929ad"), Color.parseColor("#436aac"), Color.parseColor("#43b7b8")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#276174"), Color.parseColor("#33c58e"), Color.parseColor("#63fd88")));

        arrayList.add(new ItemColorDefault(Color.parseColor("#274b74"), Color.parseColor("#8233c5"), Color.parseColor("#e963fd")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#879af2"), Color.parseColor("#d3208b"), Color.parseColor("#fda000")));

        arrayList.add(new ItemColorDefault(Color.parseColor("#07a3b2"), Color.WHITE, Color.parseColor("#d9ecc7")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#849b5c"), Color.WHITE, Color.parseColor("#bfffc7")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#eae5c9"), Color.WHITE, Color.parseColor("#6cc6cb")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#eef3d2"), Color.WHITE, Color.parseColor("#fc8884")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#50d5b7"), Color.WHITE, Color.parseColor("#067d68")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#b51f1a"), Color.WHITE, Color.parseColor("#f98ef6")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#9fa5d5"), Color.WHITE, Color.parseColor("#e8f5c8")));
        arrayList.add(new ItemColorDefault(Color.parseColor("#014871"), Color.WHITE, Color.parseColor("#a0ebcf")));
        return arrayList;
    }

    // offset in milliseconds, formatted as "h" or "h:m" with a leading "-" when negative
    private static String formatOffset(int offset) {
        String tz = "";
        if (offset < 0) {
            offset *= -1;
            tz = "-";
        }

        // Example: 19800000 ms gives 5 hours, and the remainder 1800000 gives 30 minutes, shown as
        // "5:30". A whole-hour offset such as 25200000 gives just "7". Minutes are not
        // zero-padded.
        int hours = offset / 3600000;
        int minute = (offset % 3600000) / 60000;
        if (minute == 0)
            tz = tz + hours;
        else
            tz = tz + hours + ":" + minute;

        return tz;
    }

    /**
     * Draws a black rounded tile and centers the text on the tile's middle line. It then overlays
     * the lower half with a white-to-transparent gradient, giving the tile a split look. The
     * gradient spans the full tile height, but only its lower half is painted.
     */
    private static void drawDigital(Context context, Canvas canvas, Paint paint, String hour, int textSize, int colorText, String font, float x, float y, float width, float height) {
        RectF r1 = new RectF(x, y, x + width, y + height);
        RectF r2 = new RectF(x, y + height / 2, x + width, y + height);
        paint.setColor(Color.BLACK);

        canvas.drawRoundRect(r1, 15, 15, paint);
        paint.setTextSize(textSize);
        // r2.top is the tile's midline. Subtracting half of ascent plus descent centers the glyphs
        // on that line.
        float baseline = r2.top - (paint.descent() + paint.ascent()) / 2;
        drawText(context, hour, canvas, paint, x + width / 2, baseline, textSize, Color.alpha(colorText), colorText, font, Paint.Align.CENTER);

        // The shader replaces the paint color for the overlay. The paint alpha left by drawText
        // still scales it.
        Shader shader = new LinearGradient(x, y, x, y + height, new int[]{Color.parseColor("#84ffffff"), Color.parseColor("#00ffffff")}, null, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        canvas.drawRect(r2, paint);
        // The shader is cleared so later draws with this shared paint use plain colors again.
        paint.setShader(null);
    }

    /**
     * Loads the icon from the asset path "wea/" + icon code + ".png". Whatever
     * OtherUtils.getBitmapFromAsset returns is passed back unchanged.
     */
    private static Bitmap getIcon(Context context, Weather weatherData) {
        String iconName = weatherData.getIcon();
        return OtherUtils.getBitmapFromAsset(context, "wea/" + iconName + ".png");
    }

}
