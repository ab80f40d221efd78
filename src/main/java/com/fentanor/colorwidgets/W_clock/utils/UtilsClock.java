/*
 * Renders analog clocks onto bitmaps for the current time in given zones. getBmClock draws one
 * 512-pixel clock. getBmSize2 lays four small dials in a 2 by 2 grid on a 512-pixel square, and
 * getBmSize3 draws four dials in a row on an 800 by 377 strip, with caption, relative day and
 * offset text under each. Both of these place each dial through canvasTime, which draws the face,
 * numbers, label and hands for one zone. Each image ends with a DST_IN mask that rounds its
 * corners, which getBmClock applies only when isRemove is set.
 */
package com.fentanor.colorwidgets.W_clock.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.utils.AppUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class UtilsClock {
    /**
     * Draws one dial in the square at left, top with side size, using the wall-clock time of
     * timeShow.name. The face is dark from 18:00 through 4:59 and white from 5:00 through 17:59.
     */
    private static void canvasTime(Context context, Canvas canvas, int top, int left, int size, ItemTimeShow timeShow) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeShow.name));
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        boolean isNight = (hours < 5 || hours > 17);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap;
        if (isNight) {
            paint.setColor(Color.parseColor("#343436"));
            bitmap = AppUtils.loadAssetBitmap(context, "image/im_num_clock.png");
        } else {
            paint.setColor(Color.WHITE);
            bitmap = AppUtils.loadAssetBitmap(context, "image/im_num_clock_black.png");
        }
        int r = size / 2;
        float cx = r + left;
        float cy = r + top;
        canvas.drawCircle(cx, cy, r, paint);
        // The number asset is scaled into a box 10 px larger than the face on every side.
        canvas.drawBitmap(bitmap, null, new Rect(left - 10, top - 10, left + size + 10, top + size + 10), null);
        if (timeShow.alpha3 != null && !timeShow.alpha3.isEmpty()) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(20);
            paint.setColor(Color.parseColor("#aeaeb1"));
            paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
            // The label baseline sits a third of size below the dial's top, above the center.
            canvas.drawText(timeShow.alpha3, cx, top + size / 3, paint);
        }
        if (isNight) paint.setColor(Color.WHITE);
        else paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, 2.6f * size / 100, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(7);
        // Minute hand
        float minuteLength = 3 * size / 10;
        // The minute angle is minute times 6 degrees, minus 90, so minute 0 points straight up on
        // the y-down canvas; minute 15 gives 0 degrees and points right. minuteLength comes from
        // integer division, so size 199 gives 59.
        canvas.drawLine(cx, cy, cx + (float) (minuteLength * Math.cos(Math.toRadians(minute * 6 - 90))), cy + (float) (minuteLength * Math.sin(Math.toRadians(minute * 6 - 90))), paint);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        // The paint stays red for the hour hand below, so the hand shares this dot's color and is
        // drawn over the minute hand.
        canvas.drawCircle(cx, cy, 2 * size / 100, paint);
        // Hour hand
        float hourLength = size * 2.4f / 10;
        // This gives half a degree per minute of the day: 3:30 gives 105, which minus 90 points 15
        // degrees past 3 o'clock. Afternoon hours give angles over 360, which cos and sin treat
        // the same as the time 12 hours earlier.
        hours = (hours * 60 + minute) / 2;
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(Math.toRadians(hours - 90)) * hourLength), cy + (float) (hourLength * Math.sin(Math.toRadians(hours - 90))), paint);
    }


    /**
     * Single 512 by 512 clock. label is the label text and zoneId is the time zone ID. With
     * isRemove set, the background is painted dark and the corners are rounded; otherwise the area
     * outside the face stays transparent.
     */
    public static Bitmap getBmClock(Context context, boolean isRemove, String label, String zoneId) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone(zoneId));
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        boolean isNight = hours < 5 || hours > 17;
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (isRemove) canvas.drawColor(Color.parseColor("#1c1c1e"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isNight) {
            paint.setColor(Color.parseColor("#343436"));
            // The face has radius 230 on the 512 canvas. The number asset is drawn unscaled at the
            // origin, unlike in canvasTime, so its own size decides how it lines up with the face.
            canvas.drawCircle(256, 256, 230, paint);
            canvas.drawBitmap(AppUtils.loadAssetBitmap(context, "image/im_num_clock.png"), 0, 0, null);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(256, 256, 230, paint);
            canvas.drawBitmap(AppUtils.loadAssetBitmap(context, "image/im_num_clock_black.png"), 0, 0, null);
        }
        if (label != null && !label.isEmpty()) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(42);
            paint.setColor(Color.parseColor("#aeaeb1"));
            paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
            // The label baseline is at y 170, above the center at 256.
            canvas.drawText(label, canvas.getWidth() / 2, 170, paint);
        }
        if (isNight) paint.setColor(Color.WHITE);
        else paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        // The center dot radius is 2.6% of 512, about 13.3 px; the red dot drawn later has radius
        // 10.
        canvas.drawCircle(256, 256, 2.6f * 512 / 100, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(14);
        // 153 is 30% of 512 rounded down, the same minute length canvasTime would use for a 512
        // dial.
        int minuteLength = 153;
        canvas.drawLine(256, 256, 256 + (float) (minuteLength * Math.cos(Math.toRadians(minute * 6 - 90))), 256 + (float) (minuteLength * Math.sin(Math.toRadians(minute * 6 - 90))), paint);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(256, 256, 10, paint);
        hours = (hours * 60 + minute) / 2;
        // The hour hand length is 512 times 0.24, about 122.9 px; the angle is worked out as in
        // canvasTime.
        canvas.drawLine(256, 256, 256 + (float) (512 * 2.4f / 10 * Math.cos(Math.toRadians(hours - 90))), 256 + (float) (512 * 2.4f / 10 * Math.sin(Math.toRadians(hours - 90))), paint);
        // The mask below is drawn with this paint, still in FILL style. DST_IN reads only the
        // mask's alpha, so only this paint's opacity shapes the result.
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(4);
        if (isRemove) {
            // Round the corners by masking with a rounded rectangle
            Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas mCanvas = new Canvas(mask);
            paint.setAlpha(255);
            // Corners have a radius of 60 px. DST_IN keeps canvas pixels only where the mask is
            // opaque, so the four corners become transparent.
            mCanvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), 60, 60, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
        }
        return bitmap;
    }

    public static Bitmap getBmSize2(Context context, ItemTimeShow[] itemTimeShows) {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#1c1c1e"));
        // size is 199 px (38.9% of 512). The offsets below are 44 (8.6%) and 269 (52.7%); since
        // 269 plus 199 is 468, there is a 44 px margin on every side.
        int size = (int) (512 * 38.9 / 100);
        // Any length other than 4 leaves only the dark rounded background, and a null entry leaves
        // its cell empty. canvasTime takes top before left, so entry 1 is top-right and entry 2 is
        // bottom-left.
        if (itemTimeShows.length == 4) {
            if (itemTimeShows[0] != null)
                canvasTime(context, canvas, (int) (512 * 8.6 / 100), (int) (512 * 8.6 / 100), size, itemTimeShows[0]);
            if (itemTimeShows[1] != null)
                canvasTime(context, canvas, (int) (512 * 8.6 / 100), (int) (512 * 52.7 / 100), size, itemTimeShows[1]);
            if (itemTimeShows[2] != null)
                canvasTime(context, canvas, (int) (512 * 52.7 / 100), (int) (512 * 8.6 / 100), size, itemTimeShows[2]);
            if (itemTimeShows[3] != null)
                canvasTime(context, canvas, (int) (512 * 52.7 / 100), (int) (512 * 52.7 / 100), size, itemTimeShows[3]);
        }
        // Same rounded-corner mask as in getBmClock, applied here every time.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mask);
        paint.setAlpha(255);
        mCanvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), 60, 60, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return bitmap;
    }

    public static Bitmap getBmSize3(Context context, ItemTimeShow[] itemTimeShows) {
        Bitmap bitmap = Bitmap.createBitmap(800, 377, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#1c1c1e"));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(29);
        String dayLabel;
        Calendar c = Calendar.getInstance();
        // Year times 1000 plus day of year orders dates as one number, since a day of year never
        // reaches 1000; the last day of one year is below day 1 of the next.
        int dayNow = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        if (itemTimeShows.length == 4) {
            for (int i = 0; i < itemTimeShows.length; i++) {
                // Dials 162 px wide start at left 30, 222, 414 and 606, so their centers fall at
                // 111 plus 192 times i, the x used for the text below. Entries are read without a
                // null check, unlike in getBmSize2.
                canvasTime(context, canvas, 36, 30 + 192 * i, 162, itemTimeShows[i]);
                paint.setColor(Color.WHITE);
                paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
                canvas.drawText(itemTimeShows[i].shortname, 111 + 192 * i, 248, paint);
                // c still holds the current instant, so switching its zone makes its fields read
                // that zone's wall clock, while dayNow stays in the device zone.
                c.setTimeZone(TimeZone.getTimeZone(itemTimeShows[i].name));
                // Compares the zone's year and day of year with the device's.
                int dayZone = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
                if (dayNow == dayZone) {
                    dayLabel = context.getString(StringIds.today);
                } else if (dayNow > dayZone) {
                    dayLabel = context.getString(StringIds.yesterday);
                } else dayLabel = context.getString(StringIds.tomorrow);
                paint.setColor(Color.parseColor("#8e8e92"));
                canvas.drawText(dayLabel, 111 + 192 * i, 286, paint);
                // The captions sit at baselines 248, 286 and 324; formatOffset reads c in the zone
                // just set.
                canvas.drawText(formatOffset(c), 111 + 192 * i, 324, paint);
            }
        }
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mask);
        paint.setAlpha(255);
        // setAlpha makes the gray text paint fully opaque, so the rounded rect masks at full
        // strength, as in the other images.
        mCanvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), 60, 60, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return bitmap;
    }

    // Formats the offset of the given calendar's local time from the device's time, e.g. "+3HRS" or "-4:30"
    private static String formatOffset(Calendar c) {
        // Copies the zone's wall-clock year, day, hour and minute into a device-zone calendar. The
        // difference between the two instants is the offset in seconds. A zone 3 h ahead gives
        // offsetSeconds = 10800, so "+3HRS".
        int year = c.get(Calendar.YEAR);
        int day = c.get(Calendar.DAY_OF_YEAR);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        Calendar calendar = Calendar.getInstance();
        // Seconds are zeroed in both readings and the milliseconds come from the same instant, so
        // the difference is a whole number of minutes.
        calendar.set(Calendar.SECOND, 0);
        long currentTime = calendar.getTimeInMillis();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_YEAR, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        long zoneWallTime = calendar.getTimeInMillis();
        int offsetSeconds = (int) ((zoneWallTime - currentTime) / 1000);
        StringBuilder builder = new StringBuilder();
        // Division truncates toward zero, so -16200 seconds gives -4 hours and a remainder of -30
        // minutes, printed as -4:30. The plus sign needs at least one whole hour, so an offset of
        // 30 minutes either way prints as 0:30, and a zero offset prints as 0HRS.
        if (offsetSeconds / 3600 > 0) builder.append("+");
        builder.append(offsetSeconds / 3600);
        if ((offsetSeconds % 3600 / 60) == 0) {
            builder.append("HRS");
        } else {
            builder.append(":");
            // Minutes print without zero padding, so an offset with 5 extra minutes ends in :5.
            builder.append(Math.abs(offsetSeconds % 3600 / 60));
        }
        return builder.toString();
    }
}
