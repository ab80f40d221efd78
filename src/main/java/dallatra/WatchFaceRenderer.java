/*
 * Renders a watch-face preview into a fresh bitmap: a background image for the chosen watch, then
 * the current time, date, battery level and a weather icon, and optionally today's steps and
 * calories. createWatchBitmap picks the canvas size and background from the watch id, reads the
 * step flag from shared preferences, and hands one Canvas and one Paint to one of four private
 * layout methods chosen by the face id. Each layout method picks one of three hard-coded pixel
 * coordinate sets matching the three canvas sizes, then draws in a fixed order, changing the
 * shared Paint's size, typeface, alignment and color as it goes. drawableToBitmapById turns
 * resource drawables into bitmaps for those layouts.
 */
package dallatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.util.Log;

import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.item.ItemStepTotal;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.service.CountStepService;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.SharedPrefs;

import java.util.Calendar;

/**
 * Holds no fields; the only state passed between steps is the Canvas and Paint that
 * createWatchBitmap creates and each layout method keeps mutating, so a setting made early in a
 * layout carries into every later draw call until it is set again.
 */
public class WatchFaceRenderer {

    /**
     * Draws the centered stack of weather icon, date, time and battery, with the step and calorie
     * rows below it when showStep is set. The coordinates are absolute pixels for the canvas size
     * createWatchBitmap chose from the same wId. stepTotalData is only read after the showStep
     * check, so it is not touched when steps are hidden.
     */
    private static void drawLayoutOne(Context ctx, Canvas canvas, int wId, Paint paint, boolean showStep, ItemStepTotal stepTotalData) {
        Bitmap weatherIcon = AppUtils.loadAssetBitmap(ctx, "watch/stuff/partlycloudy_day.png");
        int x = 0, y = 0, endX = 0, endY = 0;
        int tY = 0, tSize = 0, nSize = 0, nX = 0, nY = 0;
        int bX = 0, bY = 0, bR = 0, bB = 0, pX = 0, ps = 0;
        int delSX = 0, delSY = 0, delSR = 0, delSB = 0, delTX = 0, delTxS = 0;
        int delFL = 0, delFT = 0, delFB = 0, delCX = 0;
        // Ids up to 2 use the coordinate set for the canvases about 448 to 450 pixels wide, id 3
        // the 322-wide one, and every other id the 260-wide one, matching the size branches in
        // createWatchBitmap; nX of 224, 161 and 130 is about half of each width, which centers the
        // text.
        if (wId <= 2) {
            x = 192;
            y = 260;
            endX = 256;
            endY = 324;

            nSize = 46;
            nX = 224;
            nY = 378;

            tSize = 60;
            tY = 448;

            bX = 184;
            bY = 476;
            bR = 224;
            bB = 516;

            ps = 43;
            pX = 228;

            delSX = 120;
            delSY = 522;
            delSR = 168;
            delSB = 570;
            delTxS = 36;
            delTX = 172;

            delFL = 120;
            delFT = 570;
            delFB = 618;
            delCX = 172;
        } else if (wId == 3) {
            x = 138;
            y = 190;
            endX = 184;
            endY = 236;

            nSize = 32;
            nX = 161;
            nY = 273;

            tSize = 42;
            tY = 325;

            bX = 131;
            bY = 343;
            bR = 161;
            bB = 373;

            ps = 31;
            pX = 164;

            delSX = 86;
            delSY = 373;
            delSR = 120;
            delSB = 407;
            delTxS = 26;
            delTX = 123;

            delFL = 86;
            delFT = 407;
            delFB = 441;
            delCX = 123;
        } else {
            x = 112;
            y = 155;
            endX = 149;
            endY = 192;

            nSize = 24;
            nX = 130;
            nY = 221;

            tSize = 33;
            tY = 263;

            bX = 106;
            bY = 278;
            bR = 130;
            bB = 302;

            ps = 25;
            pX = 132;

            delSX = 70;
            delSY = 303;
            delSR = 98;
            delSB = 331;
            delTxS = 21;
            delTX = 100;

            delFL = 70;
            delFT = 331;
            delFB = 359;
            delCX = 100;
        }
        //weather
        canvas.drawBitmap(weatherIcon, null, new Rect(x, y, endX, endY), null);
        // A single Calendar snapshot supplies hour, minute, month, day of month and weekday, so
        // the date and time come from the same instant even across midnight.
        Calendar c = Calendar.getInstance();
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);
        int day = c.get(Calendar.DAY_OF_WEEK);
        String shortDay = AppUtils.getWeekdayShortName(day, ctx);
        String shortMonth = AppUtils.getMonthName(month, ctx);
        // Built as short weekday, day of month, then month name, for example weekday short name
        // plus " 5 " plus month name when the day is 5.
        String dateText = shortDay + " " + date + " " + shortMonth;
        // Center alignment makes nX the horizontal middle of both the date line and the time line
        // below it; the alignment stays centered until the battery text switches it to left.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(nSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        canvas.drawText(dateText, nX, nY, paint);

        String hr, min, time;
        // Pads both fields to two digits on a 24-hour clock, so hour 7 and minute 5 give "07:05"
        // and hour 18 and minute 30 give "18:30".
        if (hh < 10) {
            hr = "0" + hh + ":";
        } else {
            hr = hh + ":";
        }

        if (mm < 10) {
            min = "0" + mm;
        } else {
            min = mm + "";
        }
        time = hr + min;
        paint.setTextSize(tSize);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(time, nX, tY, paint);
        BatteryManager bm = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        // Reads the charge as a whole percentage from the system battery service; the value is
        // drawn as is, with a percent sign appended.
        int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        Bitmap batteryIcon = AppUtils.loadAssetBitmap(ctx, "watch/stuff/ic_battery_vertical_64px.png");
        canvas.drawBitmap(batteryIcon, null, new Rect(bX, bY, bR, bB), null);
        paint.setTextSize(ps);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextAlign(Paint.Align.LEFT);
        // Left-aligned text starts just right of the battery icon, with its baseline 3 pixels
        // above the icon's bottom edge, for example 516 - 3 = 513 in the largest set.
        canvas.drawText(batLevel + "%", pX, bB - 3, paint);
        // With steps hidden, nothing below runs, so stepTotalData may go unused and the paint
        // keeps the color it had on entry.
        if (!showStep)
            return;
        // Steps shown are the live counter held in CountStepService minus the stored total in
        // stepTotalData. If the stored total is larger, the result is negative and falls into the
        // lowest bucket below.
        long currentStepValue = CountStepService.stepCount - stepTotalData.getTotalStep();
        // Calories are the step count times 0.04, cut toward zero by the int cast: 2599 steps give
        // 103.96, drawn as 103, and fewer than 25 steps give 0.
        int calories = (int) (currentStepValue * 0.04);
        Bitmap stepIcon;
        // Picks the icon and text color by bucket: under 1000 steps is low, 1000 to 5999 is mid,
        // and 6000 or more is high. The color set here is used for the step text only, because the
        // calorie text sets its own.
        if (currentStepValue < 1000) {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsLow);
            paint.setColor(Color.parseColor("#ffffff"));
        } else if (currentStepValue < 6000) {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsMid);
            paint.setColor(Color.parseColor("#FFE601"));
        } else {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsHigh);
            paint.setColor(Color.parseColor("#53FF62"));
        }
        canvas.drawBitmap(stepIcon, null, new Rect(delSX, delSY, delSR, delSB), null);

        paint.setTextSize(delTxS);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // The step label resource is lower-cased and drawn left-aligned just right of the step
        // icon, with its baseline 5 pixels above that icon's bottom.
        canvas.drawText(currentStepValue + " " + ctx.getString(StringIds.stepsLabel).toLowerCase(), delTX, delSB - 5, paint);

        Bitmap fireIcon = AppUtils.loadAssetBitmap(ctx, "watch/stuff/ic_fire.png");
        // The fire icon takes its left edge from delFL and its right edge from the step icon's
        // right edge delSR, so the two icons line up in one column.
        canvas.drawBitmap(fireIcon, null, new Rect(delFL, delFT, delSR, delFB), null);
        paint.setColor(Color.parseColor("#F44336"));
        canvas.drawText(calories + " " + ctx.getString(StringIds.caloriesLabel), delCX, delFB - 5, paint);
    }

    /**
     * Draws an off-center layout: the time at the top right, a weekday label and a larger
     * month-and-day line on the left, then a battery bar, a weather icon and the optional step
     * rows. It never sets text alignment, so every text is left-aligned from the Paint's default,
     * and each x value is the start of its text.
     */
    private static void drawLayoutTwo(Context ctx, Canvas canvas, int wId, Paint paint, boolean showStep, ItemStepTotal stepTotalData) {
        Bitmap weatherIcon = AppUtils.loadAssetBitmap(ctx, "watch/stuff/partlycloudy_day.png");
        int x = 0, y = 0, endX = 0, endY = 0;
        int tX = 0, tY = 0, tSize = 0, nX = 0, nY = 0, nSize = 0, dSize = 0, dY = 0;
        int bX = 0, bY = 0, bR = 0, bB = 0, pX = 0, ps = 0;
        int delSX = 0, delSY = 0, delSR = 0, delSB = 0, delTX = 0, delTxS = 0;
        int delFL = 0, delFT = 0, delFR = 0, delFB = 0, delCX = 0;
        if (wId <= 2) {
            x = 280;
            y = 452;
            endX = 336;
            endY = 508;

            tX = 208;
            tY = 290;
            tSize = 66;

            nX = 60;
            nY = 362;
            nSize = 41;
            dSize = 72;
            dY = 430;

            bX = 120;
            bY = 450;
            bR = 172;
            bB = 502;

            ps = 43;
            pX = 176;

            delSX = 110;
            delSY = 518;
            delSR = 158;
            delSB = 566;
            delTxS = 40;
            delTX = 162;

            delFL = 110;
            delFT = 574;
            delFR = 154;
            delFB = 618;
            delCX = 160;
        } else if (wId == 3) {
            x = 200;
            y = 323;
            endX = 240;
            endY = 363;

            tX = 148;
            tY = 207;
            tSize = 48;

            nX = 43;
            nY = 259;
            nSize = 29;
            dSize = 51;
            dY = 307;

            bX = 86;
            bY = 321;
            bR = 123;
            bB = 358;

            ps = 31;
            pX = 126;

            delSX = 76;
            delSY = 370;
            delSR = 113;
            delSB = 404;
            delTxS = 29;
            delTX = 116;

            delFL = 79;
            delFT = 410;
            delFR = 110;
            delFB = 441;
            delCX = 114;
        } else {
            x = 163;
            y = 262;
            endX = 195;
            endY = 295;

            tX = 121;
            tY = 169;
            tSize = 38;

            nX = 35;
            nY = 210;
            nSize = 24;
            dSize = 42;
            dY = 250;

            bX = 70;
            bY = 261;
            bR = 100;
            bB = 291;

            ps = 25;
            pX = 102;

            delSX = 64;
            delSY = 301;
            delSR = 92;
            delSB = 329;
            delTxS = 23;
            delTX = 94;

            delFL = 64;
            delFT = 334;
            delFR = 90;
            delFB = 359;
            delCX = 93;
        }
        Calendar c = Calendar.getInstance();
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);
        int day = c.get(Calendar.DAY_OF_WEEK);

        String hr, min, time;
        if (hh < 10) {
            hr = "0" + hh + ":";
        } else {
            hr = hh + ":";
        }

        if (mm < 10) {
            min = "0" + mm;
        } else {
            min = mm + "";
        }
        time = hr + min;
        // The time and weekday share one fixed color and bold typeface. Both stay in effect until
        // the date line switches the color, and the typeface stays bold through the battery text.
        paint.setColor(Color.parseColor("#03DAC5"));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(tSize);
        canvas.drawText(time, tX, tY, paint);
        // Uses the weekday label from AppUtils instead of the short name used by the other
        // layouts, drawn at nX in the smaller nSize.
        String dateText = AppUtils.getWeekdayLabel(day, ctx);
        paint.setTextSize(nSize);
        canvas.drawText(dateText, nX, nY, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(dSize);
        // The month name and day of month, for example month name plus " 12", are drawn in the
        // larger dSize at the same x as the weekday, so the two lines stay left-aligned.
        canvas.drawText(AppUtils.getMonthName(month, ctx) + " " + date, nX, dY, paint);

        BatteryManager bm = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        // The battery graphic comes from a drawable resource rendered by drawableToBitmapById,
        // stretched into the bX..bB box.
        Bitmap batteryIcon = drawableToBitmapById(ctx, DrawableIds.iconBatteryBar);
        canvas.drawBitmap(batteryIcon, null, new Rect(bX, bY, bR, bB), null);
        paint.setColor(Color.parseColor("#03DAC5"));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint.setTextSize(ps);
        // The percentage baseline sits 6 pixels above the battery icon's bottom edge; the color is
        // reset here because the date line changed it.
        canvas.drawText(batLevel + "%", pX, bB - 6, paint);

        //weather
        canvas.drawBitmap(weatherIcon, null, new Rect(x, y, endX, endY), null);
        // The weather icon is drawn last among the fixed elements; with showStep off, the method
        // ends here.
        if (!showStep)
            return;
        long currentStepValue = CountStepService.stepCount - stepTotalData.getTotalStep();
        // Same step and calorie rule as the other layouts: for example 6000 steps give 240
        // calories and the high bucket.
        int calories = (int) (currentStepValue * 0.04);
        Bitmap stepIcon;
        if (currentStepValue < 1000) {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsLow);
            paint.setColor(Color.parseColor("#ffffff"));
        } else if (currentStepValue < 6000) {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsMid);
            paint.setColor(Color.parseColor("#FFE601"));
        } else {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsHigh);
            paint.setColor(Color.parseColor("#53FF62"));
        }
        canvas.drawBitmap(stepIcon, null, new Rect(delSX, delSY, delSR, delSB), null);

        paint.setTextSize(delTxS);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // Baseline offsets here are 3 pixels for steps and 4 for calories, unlike 5 in the other
        // layouts, to fit this layout's icon boxes.
        canvas.drawText(currentStepValue + " " + ctx.getString(StringIds.stepsLabel).toLowerCase(), delTX, delSB - 3, paint);

        Bitmap fireIcon = AppUtils.loadAssetBitmap(ctx, "watch/stuff/ic_fire.png");
        canvas.drawBitmap(fireIcon, null, new Rect(delFL, delFT, delFR, delFB), null);
        paint.setColor(Color.parseColor("#F44336"));
        canvas.drawText(calories + " " + ctx.getString(StringIds.caloriesLabel), delCX, delFB - 4, paint);
    }

    /**
     * Draws a centered layout: a weather icon and battery side by side at the top, a large
     * centered time, the date under it, then the optional step rows. Battery text is drawn
     * left-aligned before the alignment switches to center for the time and date.
     */
    private static void drawLayoutThree(Context ctx, Canvas canvas, int wId, Paint paint, boolean showStep, ItemStepTotal stepTotalData) {
        Bitmap weatherIcon = AppUtils.loadAssetBitmap(ctx, "watch/stuff/partlycloudy_day.png");
        int x = 0, y = 0, endX = 0, endY = 0;
        int bX = 0, bY = 0, bR = 0, bB = 0, pX = 0, ps = 0;
        int tX = 0, tY = 0, tSize = 0, nX = 0, nY = 0, nSize = 0;
        int delSX = 0, delSY = 0, delSR = 0, delSB = 0, delTX = 0, delTxS = 0;
        int delFL = 0, delFT = 0, delFR = 0, delFB = 0, delCX = 0;
        // The three sets follow the same wId split as createWatchBitmap; tX and nX of 224, 160 and
        // 130 are about half of each canvas width, so centered text sits in the middle of the
        // face.
        if (wId <= 2) {
            x = 170;
            y = 242;
            endX = 226;
            endY = 298;

            bX = 232;
            bY = 238;
            bR = 284;
            bB = 294;

            ps = 44;
            pX = 285;

            tSize = 105;
            tX = 224;
            tY = 430;

            nSize = 44;
            nX = 224;
            nY = 505;

            delSX = 120;
            delSY = 522;
            delSR = 168;
            delSB = 570;
            delTxS = 36;
            delTX = 172;

            delFL = 120;
            delFT = 570;
            delFR = 168;
            delFB = 618;
            delCX = 172;
        } else if (wId == 3) {
            x = 121;
            y = 173;
            endX = 161;
            endY = 213;

            bX = 166;
            bY = 170;
            bR = 203;
            bB = 210;

            ps = 31;
            pX = 204;

            tSize = 75;
            tX = 160;
            tY = 307;

            nSize = 31;
            nX = 160;
            nY = 361;

            delSX = 86;
            delSY = 373;
            delSR = 120;
            delSB = 407;
            delTxS = 26;
            delTX = 123;

            delFL = 86;
            delFT = 407;
            delFR = 120;
            delFB = 441;
            delCX = 123;
        } else {
            x = 99;
            y = 141;
            endX = 131;
            endY = 173;

            bX = 135;
            bY = 138;
            bR = 165;
            bB = 171;

            ps = 26;
            pX = 166;

            tSize = 61;
            tX = 130;
            tY = 250;

            nSize = 26;
            nX = 130;
            nY = 294;

            delSX = 70;
            delSY = 303;
            delSR = 98;
            delSB = 331;
            delTxS = 21;
            delTX = 100;

            delFL = 70;
            delFT = 331;
            delFR = 98;
            delFB = 359;
            delCX = 100;
        }

        //weather
        canvas.drawBitmap(weatherIcon, null, new Rect(x, y, endX, endY), null);

        //battery
        Bitmap batteryIcon = drawableToBitmapById(ctx, DrawableIds.iconBattery);
        // The battery drawable is stretched into its box before the level is read; the order only
        // affects layering, since nothing overlaps.
        canvas.drawBitmap(batteryIcon, null, new Rect(bX, bY, bR, bB), null);

        BatteryManager bm = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        paint.setTextSize(ps);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The typeface set to bold here is still bold when the time is drawn, which is what makes
        // the time bold; it only returns to normal for the date line.
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(batLevel + "%", pX, bB - 6, paint);

        Calendar c = Calendar.getInstance();
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);
        int day = c.get(Calendar.DAY_OF_WEEK);

        String hr, min, time;
        if (hh < 10) {
            hr = "0" + hh + ":";
        } else {
            hr = hh + ":";
        }

        if (mm < 10) {
            min = "0" + mm;
        } else {
            min = mm + "";
        }
        time = hr + min;
        paint.setTextSize(tSize);
        // Switching to center after the battery text means tX is the middle of the time string;
        // the date below uses the same alignment.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(time, tX, tY, paint);
        String shortDay = AppUtils.getWeekdayShortName(day, ctx);
        String shortMonth = AppUtils.getMonthName(month, ctx);
        String dateText = shortDay + " " + date + " " + shortMonth;
        paint.setTextSize(nSize);
        // Normal weight is set before the date and stays in effect for the step and calorie texts.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        canvas.drawText(dateText, nX, nY, paint);
        // With showStep off, nothing below runs, and the paint keeps the color and center
        // alignment on return.
        if (!showStep)
            return;
        long currentStepValue = CountStepService.stepCount - stepTotalData.getTotalStep();
        int calories = (int) (currentStepValue * 0.04);
        Bitmap stepIcon;
        if (currentStepValue < 1000) {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsLow);
            paint.setColor(Color.parseColor("#ffffff"));
        } else if (currentStepValue < 6000) {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsMid);
            paint.setColor(Color.parseColor("#FFE601"));
        } else {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsHigh);
            paint.setColor(Color.parseColor("#53FF62"));
        }
        canvas.drawBitmap(stepIcon, null, new Rect(delSX, delSY, delSR, delSB), null);

        paint.setTextSize(delTxS);
        // The step and calorie texts need left alignment again, since the time and date left it
        // centered.
        paint.setTextAlign(Paint.Align.LEFT);
        // Step count plus the lower-cased label, baseline 5 pixels above the step icon's bottom,
        // for example 570 - 5 = 565 in the largest set.
        canvas.drawText(currentStepValue + " " + ctx.getString(StringIds.stepsLabel).toLowerCase(), delTX, delSB - 5, paint);

        Bitmap fireIcon = AppUtils.loadAssetBitmap(ctx, "watch/stuff/ic_fire.png");
        canvas.drawBitmap(fireIcon, null, new Rect(delFL, delFT, delFR, delFB), null);
        paint.setColor(Color.parseColor("#F44336"));
        canvas.drawText(calories + " " + ctx.getString(StringIds.caloriesLabel), delCX, delFB - 5, paint);
    }

    /**
     * Draws a layout with a weekday-and-day label at the top left, an earth image below it, a
     * right-aligned time, a weather icon, a battery with its level, and the optional step rows.
     * The date is drawn first, with the Paint's left alignment still unchanged from
     * createWatchBitmap, so dX is where the text starts.
     */
    private static void drawLayoutFour(Context ctx, Canvas canvas, int wId, Paint paint, boolean showStep, ItemStepTotal stepTotalData) {
        Bitmap weatherIcon = AppUtils.loadAssetBitmap(ctx, "watch/stuff/partlycloudy_day.png");
        int x = 0, y = 0, endX = 0, endY = 0;
        int dX = 0, dY = 0, dSize = 0, eX = 0, eY = 0, eR = 0, eB = 0;
        int tX = 0, tY = 0, tSize = 0, bX = 0, bY = 0, bR = 0, bB = 0, pX = 0, ps = 0;
        int delSX = 0, delSY = 0, delSR = 0, delSB = 0, delTX = 0, delTxS = 0;
        int delFL = 0, delFT = 0, delFR = 0, delFB = 0, delCX = 0;
        if (wId <= 2) {
            dSize = 44;
            dX = 70;
            dY = 270;

            eX = 96;
            eY = 286;
            eR = 352;
            eB = 542;

            tSize = 76;
            tX = 356;
            tY = 370;

            x = 286;
            y = 456;
            endX = 342;
            endY = 512;

            bX = 130;
            bY = 450;
            bR = 182;
            bB = 502;

            ps = 44;
            pX = 184;

            delSX = 120;
            delSY = 522;
            delSR = 168;
            delSB = 570;
            delTxS = 36;
            delTX = 172;

            delFL = 120;
            delFT = 570;
            delFR = 168;
            delFB = 618;
            delCX = 172;
        } else if (wId == 3) {
            dSize = 31;
            dX = 50;
            dY = 193;

            eX = 69;
            eY = 204;
            eR = 251;
            eB = 387;

            tSize = 54;
            tX = 254;
            tY = 264;

            x = 204;
            y = 326;
            endX = 244;
            endY = 366;

            bX = 93;
            bY = 321;
            bR = 130;
            bB = 359;

            ps = 31;
            pX = 131;

            delSX = 86;
            delSY = 373;
            delSR = 120;
            delSB = 407;
            delTxS = 26;
            delTX = 123;

            delFL = 86;
            delFT = 407;
            delFR = 120;
            delFB = 441;
            delCX = 123;
        } else {
            dSize = 26;
            dX = 41;
            dY = 157;

            eX = 56;
            eY = 166;
            eR = 204;
            eB = 315;

            tSize = 44;
            tX = 207;
            tY = 215;

            x = 166;
            y = 265;
            endX = 199;
            endY = 298;

            bX = 76;
            bY = 262;
            bR = 106;
            bB = 292;

            ps = 26;
            pX = 107;

            delSX = 70;
            delSY = 303;
            delSR = 98;
            delSB = 331;
            delTxS = 21;
            delTX = 100;

            delFL = 70;
            delFT = 331;
            delFR = 98;
            delFB = 359;
            delCX = 100;
        }

        //current date
        Calendar c = Calendar.getInstance();
        // Month is not read here because this layout's date shows only the short weekday and day
        // of month, for example short name plus " 5".
        int hh = c.get(Calendar.HOUR_OF_DAY);
        int mm = c.get(Calendar.MINUTE);
        int date = c.get(Calendar.DAY_OF_MONTH);
        int day = c.get(Calendar.DAY_OF_WEEK);
        String shortDay = AppUtils.getWeekdayShortName(day, ctx);
        String dateText = shortDay + " " + date;
        paint.setTextSize(dSize);
        // Bold is set here and is still in effect for the time string below, which never sets its
        // own typeface.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(dateText, dX, dY, paint);

        //earth
        Bitmap earthImage = AppUtils.loadAssetBitmap(ctx, "watch/stuff/earth_crop.png");
        // The earth image is drawn after the date and before the time, so the time text lands on
        // top of the image wherever the two overlap.
        canvas.drawBitmap(earthImage, null, new Rect(eX, eY, eR, eB), null);

        //time
        String hr, min, time;
        if (hh < 10) {
            hr = "0" + hh + ":";
        } else {
            hr = hh + ":";
        }
        if (mm < 10) {
            min = "0" + mm;
        } else {
            min = mm + "";
        }
        time = hr + min;
        // Right alignment makes tX the end of the time string, so "09:05" and "23:59" end at the
        // same x whatever their width.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(tSize);
        canvas.drawText(time, tX, tY, paint);

        //weather
        canvas.drawBitmap(weatherIcon, null, new Rect(x, y, endX, endY), null);

        //battery
        Bitmap batteryIcon = drawableToBitmapById(ctx, DrawableIds.iconBattery);
        // This battery drawable is the same resource used by the centered layout, stretched into
        // this layout's box.
        canvas.drawBitmap(batteryIcon, null, new Rect(bX, bY, bR, bB), null);

        BatteryManager bm = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
        int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        paint.setTextSize(ps);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Alignment goes back to left for the percentage, which starts at pX just past the icon's
        // right edge (182 then 184 in the largest set).
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(batLevel + "%", pX, bB - 6, paint);

        // Stops after the fixed elements when steps are hidden; the step branch below uses the
        // same thresholds and the same 0.04 calorie factor as the other layouts.
        if (!showStep)
            return;
        long currentStepValue = CountStepService.stepCount - stepTotalData.getTotalStep();
        int calories = (int) (currentStepValue * 0.04);
        Bitmap stepIcon;
        if (currentStepValue < 1000) {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsLow);
            paint.setColor(Color.parseColor("#ffffff"));
        } else if (currentStepValue < 6000) {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsMid);
            paint.setColor(Color.parseColor("#FFE601"));
        } else {
            stepIcon = drawableToBitmapById(ctx, DrawableIds.iconStepsHigh);
            paint.setColor(Color.parseColor("#53FF62"));
        }
        canvas.drawBitmap(stepIcon, null, new Rect(delSX, delSY, delSR, delSB), null);

        paint.setTextSize(delTxS);
        paint.setTextAlign(Paint.Align.LEFT);
        // Normal weight replaces the bold set for the date, time and battery, so the step and
        // calorie texts are not bold.
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        canvas.drawText(currentStepValue + " " + ctx.getString(StringIds.stepsLabel).toLowerCase(), delTX, delSB - 5, paint);

        Bitmap fireIcon = AppUtils.loadAssetBitmap(ctx, "watch/stuff/ic_fire.png");
        canvas.drawBitmap(fireIcon, null, new Rect(delFL, delFT, delFR, delFB), null);
        paint.setColor(Color.parseColor("#F44336"));
        canvas.drawText(calories + " " + ctx.getString(StringIds.caloriesLabel), delCX, delFB - 5, paint);
    }


    /**
     * Renders a resource drawable into a new ARGB_8888 bitmap at its intrinsic width and height,
     * with its bounds set to fill the bitmap. The drawable must report a positive intrinsic size;
     * one that reports -1 makes Bitmap.createBitmap throw. A new bitmap is created on every call,
     * once per icon per preview.
     */
    private static Bitmap drawableToBitmapById(Context ctx, int drawableId) {
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(ctx, drawableId);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // The canvas must have the bitmap attached before drawable.draw, or the drawing has
        // nowhere to go.
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Creates the watch preview bitmap: the watch background for the selected
     * watch type with the selected face layout drawn on top of it.
     */
    public static Bitmap createWatchBitmap(Context ctx, ItemWidget data, ItemStepTotal stepTotalData) {
        // The watch color id picks both the canvas size and the background image, and is passed on
        // so each layout uses coordinates for the same size. The canvas sizes are 448, 449 and 450
        // by 800 for ids 0 to 2, 322 by 572 for id 3, and 260 by 464 for anything else.
        int screen_width = 0, screen_height = 0, wId = data.getWatchColorId();
        String image = "";
        // The step and calorie rows are drawn only when the "key_step_service" flag in shared
        // preferences is set; the flag is read once per preview.
        boolean showStep = SharedPrefs.getFlagValue(ctx, "key_step_service");
        // Any id other than 0 to 3, including negative ones, falls to the smallest canvas through
        // default.
        switch (wId){
            case 0:
                screen_width = 448;
                screen_height = 800;
                image = "watch/apple_watch_type_1.png";
                break;
            case 1: {
                screen_width = 449;
                screen_height = 800;
                image = "watch/apple_watch_type_2.png";
            }
                break;
            case 2:
                screen_width = 450;
                screen_height = 800;
                image = "watch/apple_watch_type_3.png";
                break;
            case 3: {
                screen_width = 322;
                screen_height = 572;
                image = "watch/apple_watch_type_4.png";
            }
                break;
            default: {
                screen_width = 260;
                screen_height = 464;
                image = "watch/apple_watch_type_5.png";
            }
                break;


        }
        Log.e("ID",""+wId);
        // ARGB_8888 keeps an alpha channel, so any transparent areas of the background image stay
        // transparent in the result.
        Bitmap bitmap = Bitmap.createBitmap(screen_width, screen_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Anti-aliasing smooths the text edges; this Paint is the only one used for text, and the
        // layout method changes its settings as it draws.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect dest = new Rect(0, 0, screen_width, screen_height);

        Bitmap backgroundBitMap = AppUtils.loadAssetBitmap(ctx, image);
        // A null source rect stretches the whole background image to fill the canvas, whatever the
        // image's own pixel size.
        canvas.drawBitmap(backgroundBitMap, null, dest, null);

        paint.setStyle(Paint.Style.FILL);
        // These defaults hold until a layout overrides them: every layout sets its own text size,
        // and the white color stays in effect for the time, date and battery text in layouts that
        // never set a color.
        paint.setTextSize(40);
        paint.setColor(Color.WHITE);


        // The face id picks the layout: 0, 1 and 2 map to the first three, and every other value,
        // including negative ones, uses the earth layout.
        if (data.getWatchUiId() == 0) {
            drawLayoutOne(ctx, canvas, wId, paint, showStep, stepTotalData);
        }else if (data.getWatchUiId() == 1) {
            drawLayoutTwo(ctx, canvas, wId, paint, showStep, stepTotalData);
        } else if (data.getWatchUiId() == 2) {
            drawLayoutThree(ctx, canvas, wId, paint, showStep, stepTotalData);
        } else {
            drawLayoutFour(ctx, canvas, wId, paint, showStep, stepTotalData);
        }
        return bitmap;
    }
}
