/*
 * Renders a digital watch-face widget as a bitmap. getBitmapDallaTra picks a canvas size and frame
 * image from the widget's watch colour id and paints that frame across the whole canvas. It then
 * hands the canvas to one of four layout methods, chosen by the widget's UI id. Each layout picks
 * hard-coded pixel positions for one of three frame sizes and draws a weather icon, the date and
 * time, and the battery percentage; when the step-service flag is set it also draws a step count
 * with an icon for its activity band and an estimated calorie figure. One Paint is passed down and
 * changed in place, so colour, size, typeface and alignment set by one draw call carry into the
 * next unless reset. Drawable resources are rasterised through getBitmap, and images under the
 * watch asset folder are loaded through OtherUtils.
 */
package com.fentanor.colorwidgets.W_digital_clock.utils;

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

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.item.ItemStepTotal;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.service.CountStepService;
import com.fentanor.colorwidgets.utils.MyShare;
import com.fentanor.colorwidgets.utils.OtherUtils;

import java.util.Calendar;

/**
 * All members are static and nothing is kept between calls, so every render reads the clock, the
 * battery and the step service's static counter afresh.
 */
public class UtilsDallaTra {


    /**
     * Draws the digital clock widget into a bitmap.
     *
     * @param context       context
     * @param itemWidget    widget holding the watch frame and ui ids
     * @param itemStepTotal step total subtracted from the current step counter
     *
     */
    public static Bitmap getBitmapDallaTra(Context context,
            ItemWidget itemWidget,ItemStepTotal itemStepTotal) {
        int width,height,textSize;
        String assets_background_img;
        // The colour id selects both canvas size and frame asset: ids 0 to 2 give frames 448 to
        // 450 wide by 800 high, 3 gives 322 by 572, and any other value, negatives included, falls
        // to the 260 by 464 default.
        int swatch_id=itemWidget.getWatchColorId();
        // Read once here and passed to the chosen layout; when it is false the layout stops before
        // its step section, so no step or calorie figures appear.
        boolean isStepServiceStatus = MyShare.getStepServiceFlag(context,"key_step_service");
        switch (swatch_id) {
            case 0:
                width = 448;
                height = 800;
                textSize=40;
                assets_background_img =  "watch/apple_watch_type_1.png";
                break;
            case 1:
                 width = 449;
                 height = 800;
                 assets_background_img = "watch/apple_watch_type_2.png";
                 textSize=40;
                 break;
            case 2:
                width = 450;
                height = 800;
                assets_background_img =  "watch/apple_watch_type_3.png";
                textSize=40;
                break;
            case 3:
                width = 322;
                height = 572;
                textSize = 40;
                assets_background_img = "watch/apple_watch_type_4.png";
                break;
            default:
                width = 260;
                height = 464;
                textSize = 40;
                assets_background_img = "watch/apple_watch_type_5.png";

        }
        Log.e("ID", "" + swatch_id);
        // ARGB_8888 keeps an alpha channel, so any transparent areas of the frame image stay
        // transparent in the widget bitmap.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // One anti-aliased paint is shared by every later draw call; the layout methods change it
        // in place rather than creating their own.
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A null source rect with the full canvas as destination scales the whole asset to width
        // by height, so the frame fills the bitmap at any of the sizes above; it is drawn first so
        // everything else paints over it.
        canvas.drawBitmap(OtherUtils.getBitmapFromAsset(context,assets_background_img), null, new Rect(0, 0, width, height), null);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setTextSize(textSize);
        // Layouts 1, 3 and 4 never set a colour before their step sections, so their date, time
        // and battery text is drawn in this white.
        paint2.setColor(Color.WHITE);

            // UI ids 0, 1 and 2 select the first three layouts; any other value, negatives
            // included, gets the fourth.
            if (itemWidget.getWatchUiId()==0){
                drawWatchUi1(context,canvas,swatch_id,paint2,isStepServiceStatus,itemStepTotal);
            }else if (itemWidget.getWatchUiId()==1){
                drawWatchUi2(context,canvas,swatch_id,paint2,isStepServiceStatus,itemStepTotal);
            }else if (itemWidget.getWatchUiId()==2){
                drawWatchUi3(context,canvas,swatch_id,paint2,isStepServiceStatus,itemStepTotal);
            }else{
                drawWatchUi4(context,canvas,swatch_id,paint2,isStepServiceStatus,itemStepTotal);
            }
        return newBitmap;
    }

    /**
     * First layout: weather icon at the top, then a centred date and bold time, a battery icon
     * with its percentage to the right, and steps and calories at the bottom. Date and time are
     * both centred on centerXPadding, so changing that value moves both lines together.
     */
    private static void drawWatchUi1(Context context,Canvas canvas,int swatch_id,Paint paint2,
            boolean isStepServiceStatus,ItemStepTotal itemStepTotal) {
        int wTopPadding,wBottomPadding,wLeftPadding,wRightPadding;
        int timeSize,dateSize,dateTopMargin,timeTopMargin,centerXPadding,
                bCenterXPadding,bByPadding,calTopPadding,calLeftPadding,stepsTopPadding
                ,stepsLeftPadding,stepsRightPadding,stepsBottomMargin,stepsSize,
                fireTopPadding,fireLeftPadding,fireRightPadding,fireBottomMargin,
                batTopPadding,batBottomPadding,batLeftPadding,batRightPadding,batSize;
        // layout values depend on the size of the watch frame
        if (swatch_id <= 2) {
            // Large-frame set, shared by ids 0 to 2, whose canvases are 448 to 450 wide by 800
            // high; every value is an absolute pixel in that canvas.
            stepsLeftPadding = 120;
            stepsTopPadding = 522;
            stepsSize = 36;
            stepsBottomMargin = 48;
            fireTopPadding = 570;
            fireLeftPadding = 120;
            batTopPadding = 476;
            batBottomPadding = 516;
            batLeftPadding = 184;
            batRightPadding = 224;
            wRightPadding = 256;
            wTopPadding = 260;
            wLeftPadding = 192;
            wBottomPadding = 324;

            timeSize = 60;
            timeTopMargin = 448;
            dateTopMargin = 378;
            dateSize = 46;
            batSize = 43;
            centerXPadding = 224;
            bCenterXPadding = 228;
            bByPadding = 570;
            calTopPadding = 618;
            calLeftPadding = 172;
            stepsRightPadding = 168;
            fireRightPadding = 168;
            fireBottomMargin = 618;

        } else if (swatch_id == 3) {
            // Values for id 3's 322 by 572 frame, close to the large set scaled by about 0.72:
            // timeSize 60 becomes 42 and stepsLeftPadding 120 becomes 86.
            batSize = 31;
            timeSize = 42;
            dateSize = 32;

            stepsLeftPadding = 86;
            fireLeftPadding = 86;
            fireTopPadding = 407;
            stepsTopPadding = 373;
            stepsRightPadding = 120;
            fireRightPadding = 120;
            fireBottomMargin = 441;
            stepsSize = 26;
            stepsBottomMargin = 34;
            batLeftPadding = 131;
            batTopPadding = 343;
            batRightPadding = 161;
            batBottomPadding = 373;
            wTopPadding = 190;
            wBottomPadding = 236;
            wLeftPadding = 138;
            wRightPadding = 184;
            dateTopMargin = 273;
            timeTopMargin = 325;
            centerXPadding = 161;
            bCenterXPadding = 164;
            bByPadding = 407;
            calLeftPadding = 123;
            calTopPadding = 441;

        } else {
            // Values for ids above 3, which getBitmapDallaTra draws on the 260 by 464 default
            // frame; roughly 0.58 of the large set, such as timeSize 33 against 60.
            batSize = 25;
            timeSize = 33;
            dateSize = 24;
            stepsLeftPadding = 70;
            stepsTopPadding = 303;
            stepsRightPadding = 98;
            stepsSize = 21;
            stepsBottomMargin = 28;
            batLeftPadding = 106;
            batTopPadding = 278;
            batRightPadding = 130;
            batBottomPadding = 302;
            wBottomPadding = 192;
            wLeftPadding = 112;
            wTopPadding = 155;
            wRightPadding = 149;
            dateTopMargin = 221;
            timeTopMargin = 263;
            centerXPadding = 130;
            bCenterXPadding = 132;
            bByPadding = 331;
            fireLeftPadding = 70;
            calLeftPadding = 100;
            calTopPadding = 359;
            fireRightPadding = 98;
            fireTopPadding = 331;
            fireBottomMargin = 359;
        }
        // The asset path is fixed, so the same partly cloudy daytime icon is drawn on every
        // render; no weather data is read here.
        Bitmap weatherIcon = OtherUtils.getBitmapFromAsset
                (context, "watch/stuff/partlycloudy_day.png");
        // Rect takes left, top, right and bottom, so the w values are edges, not sizes: in the
        // large set the icon fills 192..256 by 260..324, a 64-pixel square.
        canvas.drawBitmap(weatherIcon, null,
                new Rect(wLeftPadding, wTopPadding, wRightPadding, wBottomPadding), null);
        // Calendar.getInstance uses the default time zone and locale. MONTH is zero-based, with
        // January as 0, and DAY_OF_WEEK runs from 1 for Sunday to 7; these are the values the
        // OtherUtils name lookups receive.
        Calendar c = Calendar.getInstance();
        int l_hours = c.get(Calendar.HOUR_OF_DAY);
        int l_minutes = c.get(Calendar.MINUTE);
        int cur_month = c.get(Calendar.MONTH);
        int cur_date = c.get(Calendar.DATE);
        int cur_day = c.get(Calendar.DAY_OF_WEEK);
        String current_day = OtherUtils.getCurrentDayWeek(cur_day,context) + " " +
                cur_date + " " + OtherUtils.getCurrMonth(cur_month,context);
        // drawText treats y as the text baseline, and CENTER makes x the midpoint of the string,
        // so centerXPadding is the horizontal centre of both lines.
        paint2.setTextAlign(Paint.Align.CENTER);
        paint2.setTextSize(dateSize);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        canvas.drawText(current_day, centerXPadding, dateTopMargin, paint2);
        String curr_time;
        // Zero-pads both fields into a 24-hour HH:MM string: 9 hours and 5 minutes give "09:05",
        // while 14 and 30 give "14:30".
        if (l_hours < 10) {
            curr_time = "0" + l_hours + ":";
        } else {
            curr_time = l_hours + ":";
        }
        if (l_minutes < 10) {
            curr_time = curr_time + "0" + l_minutes;
        } else {
            curr_time = curr_time + l_minutes;
        }
        paint2.setTextSize(timeSize);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(curr_time, centerXPadding, timeTopMargin, paint2);
        // The percentage comes from BatteryManager's capacity property and is read again on every
        // render.
        BatteryManager mBatteryManager =
                (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        int batteryPer = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        canvas.drawBitmap(OtherUtils.getBitmapFromAsset(context, "watch/stuff/ic_battery_vertical_64px.png"),
                null, new Rect(batLeftPadding, batTopPadding, batRightPadding, batBottomPadding), null);
        paint2.setTextSize(batSize);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // Switches back to LEFT after the centred text, so the percentage starts at
        // bCenterXPadding, four pixels past the icon's right edge in the large set (228 against
        // 224), with its baseline three pixels above the icon's bottom.
        paint2.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(batteryPer + "%", bCenterXPadding, batBottomPadding - 3, paint2);

        // steps and calories
        if (!isStepServiceStatus) return;
        // Steps shown are the service's static running counter minus the total held in
        // itemStepTotal; if the counter is below that total the result is negative and falls into
        // the lowest band.
        long steps = CountStepService.stepCount-itemStepTotal.getTotalStep();
        // Calories are estimated at 0.04 per step and truncated toward zero: 2500 steps give 100,
        // and 1999 give 79.
        int  calCount=(int)(steps*.04) ;
        Bitmap step_ic;
        // The band picks both the icon and the text colour: below 1000, 1000 to 5999, and 6000 or
        // more. So 5999 steps use the mid icon and 6000 the high one.
        if (steps<1000){
            step_ic = getBitmap(context,R.drawable.ic_steps_low);
            paint2.setColor(Color.parseColor("#ffffff"));
        }else if (steps<6000){
            step_ic = getBitmap(context,R.drawable.ic_steps_mid);
            paint2.setColor(Color.parseColor("#FFE601"));
        }else {
            step_ic = getBitmap(context,R.drawable.ic_steps_high);
            paint2.setColor(Color.parseColor("#53FF62"));
        }
        // The icon's height is stepsBottomMargin, so in the large set it spans 522 to 570 and ends
        // where the fire icon begins.
        canvas.drawBitmap(step_ic, null, new Rect(stepsLeftPadding, stepsTopPadding,
                stepsRightPadding, stepsTopPadding + stepsBottomMargin), null);
        paint2.setTextSize(stepsSize);
        paint2.setTextAlign(Paint.Align.LEFT);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // The steps label shares calLeftPadding with the calorie label so the two texts line up.
        // Its baseline, bByPadding - 5, is 565 in the large set, just above the fire icon's top at
        // 570.
        canvas.drawText(steps + " steps", calLeftPadding,
                bByPadding -5, paint2);
        canvas.drawBitmap(OtherUtils.getBitmapFromAsset(context,"watch/stuff/ic_fire.png"),
                null, new Rect(fireLeftPadding, fireTopPadding, fireRightPadding, fireBottomMargin), null);
        // The calorie text gets one fixed colour whatever the band; its baseline sits five pixels
        // above the fire icon's bottom, 618 - 5 = 613 in the large set.
        paint2.setColor(Color.parseColor("#F44336"));
        canvas.drawText(calCount+" Cal",calLeftPadding,calTopPadding-5,paint2);
    }

    /**
     * Second layout. All text is left-aligned, because alignment is never set here and the paint
     * from getBitmapDallaTra still has its default left alignment.
     */
    private static void drawWatchUi2(Context context,Canvas canvas,int swatch_id,Paint paint2,boolean isStepServiceStatus, ItemStepTotal itemStepTotal) {
        // Loaded before the layout values are chosen, but drawn only after the battery label.
        Bitmap weatherIcon = OtherUtils.getBitmapFromAsset
                (context, "watch/stuff/partlycloudy_day.png");

        int wTopPadding,wBottomPadding,wLeftPadding,wRightPadding;
        int timeLeftPadding,timeTopPadding,timeSize,dateTopPadding,dateSize,dateLeftPadding;
        int dayTopPadding,daySize,batLeftPadding,batTopPadding,batBottomPadding,batRightPadding,
                batSize,bCenterXPadding;
        int stepsLeftPadding,stepsTopPadding,stepsRightPadding,stepsBottomMargin,stepsSize,
                stepsTextLeftPadding;
        int calLeftPadding,fireTopPadding,fireLeftPadding,fireRightPadding,fireBottomMargin;

        // layout values depend on the size of the watch frame
        if (swatch_id <= 2) {
            // Large-frame set for ids 0 to 2. Here the time sits near the top at baseline 290,
            // with the weekday at 362 and the month-and-date line at 430 below it.
            stepsLeftPadding=110; fireLeftPadding=110;
            stepsTopPadding=518; stepsBottomMargin=48;
            stepsRightPadding=158; stepsTextLeftPadding=162;
            stepsSize=40;
            fireRightPadding=154; fireTopPadding=574;
            fireBottomMargin=618; calLeftPadding=160;

            timeSize=66;timeLeftPadding=208;timeTopPadding=290;
            daySize=41;dayTopPadding=362;dateSize=72;
            dateLeftPadding=60;dateTopPadding=430;
            batSize=43;bCenterXPadding=176;
            batLeftPadding=120;batTopPadding=450;
            batRightPadding=172;batBottomPadding=502;
            wTopPadding=452;wBottomPadding=508;
            wLeftPadding=280;wRightPadding=336;
        } else if (swatch_id == 3) {
            // Values for id 3's 322 by 572 frame.
            stepsLeftPadding=76; fireLeftPadding=79;
            stepsTopPadding=370; stepsBottomMargin=34;
            stepsRightPadding=113; stepsTextLeftPadding=116;
            stepsSize=29;
            fireRightPadding=110; fireTopPadding=410;
            fireBottomMargin=441; calLeftPadding=114;

            timeSize=48;timeLeftPadding=148;timeTopPadding=207;
            daySize=29;dayTopPadding=259;dateSize=51;
            dateLeftPadding=43;dateTopPadding=307;
            batSize=31;bCenterXPadding=126;
            batLeftPadding=86;batTopPadding=321;
            batRightPadding=123;batBottomPadding=358;
            wTopPadding=323;wBottomPadding=363;
            wLeftPadding=200;wRightPadding=240;
        } else {
            // Values for ids above 3, drawn on the 260 by 464 default frame.
            stepsLeftPadding=64; fireLeftPadding=64;
            stepsTopPadding=301; stepsBottomMargin=28;
            stepsRightPadding=92; stepsTextLeftPadding=94;
            stepsSize=23;
            fireRightPadding=90; fireTopPadding=334;
            fireBottomMargin=359; calLeftPadding=93;

            timeSize=38;timeLeftPadding=121;timeTopPadding=169;
            daySize=24;dayTopPadding=210;dateSize=42;
            dateLeftPadding=35;dateTopPadding=250;
            batSize=25;bCenterXPadding=102;
            batLeftPadding=70;batTopPadding=261;
            batRightPadding=100;batBottomPadding=291;
            wTopPadding=262;wBottomPadding=295;
            wLeftPadding=163;wRightPadding=195;
        }
        Calendar c = Calendar.getInstance();
        int l_hours = c.get(Calendar.HOUR_OF_DAY);
        int l_minutes = c.get(Calendar.MINUTE);
        int cur_month = c.get(Calendar.MONTH);
        int cur_date = c.get(Calendar.DATE);
        int cur_day = c.get(Calendar.DAY_OF_WEEK);
        String curr_time;
        // Same zero-padded 24-hour HH:MM formatting as the first layout.
        if (l_hours < 10) {
            curr_time = "0" + l_hours + ":";
        } else {
            curr_time = l_hours + ":";
        }
        if (l_minutes < 10) {
            curr_time = curr_time + "0" + l_minutes;
        } else {
            curr_time = curr_time + l_minutes;
        }
        // The time and the weekday line share this accent colour and bold typeface until the date
        // line switches to white.
        paint2.setColor(Color.parseColor("#03DAC5"));
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint2.setTextSize(timeSize);
        canvas.drawText(curr_time, timeLeftPadding, timeTopPadding, paint2);
        // The weekday name is drawn at dateLeftPadding, the same x as the month-and-date line
        // below, so both lines start at 60 in the large set.
        String current_day = OtherUtils.getDayWeekNormalString(cur_day,context);
        paint2.setTextSize(daySize);
        canvas.drawText(current_day, dateLeftPadding, dayTopPadding, paint2);
        // White applies only to the month-and-date line; the battery label sets the accent colour
        // again.
        paint2.setColor(Color.WHITE);
        paint2.setTextSize(dateSize);
        canvas.drawText(OtherUtils.getCurrMonth(cur_month,context) + " " + cur_date,
                dateLeftPadding, dateTopPadding, paint2);
        BatteryManager mBatteryManager =
                (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        int batteryPer = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        // This layout uses a bar-shaped battery drawable resource, rasterised by getBitmap,
        // instead of the vertical icon asset used by the first layout.
        canvas.drawBitmap(getBitmap(context,R.drawable.ic_battery_bar),
                null, new Rect(batLeftPadding, batTopPadding, batRightPadding, batBottomPadding), null);
        paint2.setColor(Color.parseColor("#03DAC5"));
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        paint2.setTextSize(batSize);
        // The label starts four pixels right of the bar's right edge in the large set (176 against
        // 172), with its baseline six pixels above the bar's bottom: 502 - 6 = 496.
        canvas.drawText(batteryPer + "%", bCenterXPadding, batBottomPadding - 6, paint2);
        // The weather icon sits to the right of the battery bar on the same row: 280..336 by
        // 452..508 in the large set.
        canvas.drawBitmap(weatherIcon, null,
                new Rect(wLeftPadding, wTopPadding, wRightPadding, wBottomPadding), null);

        // Without the step-service flag, nothing below the battery row is drawn.
        if (!isStepServiceStatus) return;
        long steps = CountStepService.stepCount-itemStepTotal.getTotalStep();
        int  calCount=(int)(steps*.04);
        Bitmap step_ic;
        if (steps<1000){
            step_ic = getBitmap(context,R.drawable.ic_steps_low);
            paint2.setColor(Color.parseColor("#ffffff"));
        }else if (steps<6000){
            step_ic = getBitmap(context,R.drawable.ic_steps_mid);
            paint2.setColor(Color.parseColor("#FFE601"));
        }else {
            step_ic = getBitmap(context,R.drawable.ic_steps_high);
            paint2.setColor(Color.parseColor("#53FF62"));
        }
        canvas.drawBitmap(step_ic, null, new Rect(stepsLeftPadding, stepsTopPadding,
                stepsRightPadding, stepsTopPadding + stepsBottomMargin), null);
        // The typeface goes back to normal because the battery label left it bold.
        paint2.setTextSize(stepsSize);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // The step text starts at its own x, 162, just right of the icon ending at 158. Its
        // baseline is three pixels above the icon's bottom: 518 + 48 - 3 = 563.
        canvas.drawText(steps + " steps", stepsTextLeftPadding,
                stepsTopPadding + stepsBottomMargin - 3, paint2);
        canvas.drawBitmap(OtherUtils.getBitmapFromAsset(context,"watch/stuff/ic_fire.png"),
                null, new Rect(fireLeftPadding, fireTopPadding, fireRightPadding, fireBottomMargin), null);
        paint2.setColor(Color.parseColor("#F44336"));
        // The calorie baseline is four pixels above the fire icon's bottom, 618 - 4 = 614 in the
        // large set, with the text starting at 160 beside the icon.
        canvas.drawText(calCount+" Cal",calLeftPadding,fireBottomMargin-4,paint2);
    }

    /**
     * Third layout: weather and battery icons side by side above a large centred bold time, the
     * date beneath it, and steps and calories at the bottom. In each size set the step-section
     * positions match the first layout's.
     */
    private static void drawWatchUi3(Context context,Canvas canvas,int swatch_id,Paint paint2,
            boolean isStepServiceStatus, ItemStepTotal itemStepTotal) {
        Bitmap weatherIcon = OtherUtils.getBitmapFromAsset
                (context, "watch/stuff/partlycloudy_day.png");

        int batLeftPadding,batTopPadding,batRightPadding,batBottomPadding,bCenterXPadding,
                batSize,wTopPadding,wBottomPadding,wLeftPadding,wRightPadding,
                stepsLeftPadding,stepsTopPadding,stepsRightPadding,timeTopMargin,
                calLeftPadding,fireLeftPadding,fireTopPadding,fireRightPadding,
                dateTopMargin,timeSize,dateSize,timeCenterXPadding,dateCenterXPadding,
                stepsBottomMargin,stepsSize,fireBottomMargin;

        // layout values depend on the size of the watch frame
        if (swatch_id <= 2) {
            // Large-frame set for ids 0 to 2. Time and date are both centred on x 224, half of the
            // 448-wide frame.
            stepsLeftPadding = 120;
            stepsTopPadding = 522;
            stepsSize = 36;
            stepsBottomMargin = 48;
            fireTopPadding = 570;
            fireLeftPadding = 120;
            batTopPadding = 238;
            batBottomPadding = 294;
            batLeftPadding = 232;
            batRightPadding = 284;
            batSize = 44;
            bCenterXPadding = 285;
            wRightPadding = 226;
            wTopPadding = 242;
            wLeftPadding = 170;
            wBottomPadding = 298;

            timeSize = 105;
            timeTopMargin = 430;
            timeCenterXPadding = 224;
            dateTopMargin = 505;
            dateSize = 44;
            dateCenterXPadding = 224;

            calLeftPadding = 172;
            stepsRightPadding = 168;
            fireRightPadding = 168;
            fireBottomMargin = 618;

        } else if (swatch_id == 3) {
            // Values for id 3's 322 by 572 frame.
            timeSize = 75;
            dateSize = 31;
            batSize = 31;
            stepsLeftPadding = 86;
            fireLeftPadding = 86;
            fireTopPadding = 407;
            stepsTopPadding = 373;
            stepsRightPadding = 120;
            fireRightPadding = 120;
            fireBottomMargin = 441;
            stepsSize = 26;
            stepsBottomMargin = 34;
            batLeftPadding = 166;
            batTopPadding = 170;
            batRightPadding = 203;
            batBottomPadding = 210;
            bCenterXPadding = 204;
            wTopPadding = 173;
            wBottomPadding = 213;
            wLeftPadding = 121;
            wRightPadding = 161;
            dateTopMargin = 361;
            dateCenterXPadding = 160;
            timeTopMargin = 307;
            timeCenterXPadding = 160;

            calLeftPadding = 123;

        } else {
            // Values for ids above 3. Time and date centre on x 130, half of the 260-wide default
            // frame.
            batSize = 26;
            timeSize = 61;
            dateSize = 26;
            stepsLeftPadding = 70;
            stepsTopPadding = 303;
            stepsRightPadding = 98;
            stepsSize = 21;
            stepsBottomMargin = 28;
            batLeftPadding = 135;
            batTopPadding = 138;
            batRightPadding = 165;
            batBottomPadding = 171;
            bCenterXPadding = 166;
            wTopPadding = 141;
            wBottomPadding = 173;
            wLeftPadding = 99;
            wRightPadding = 131;

            dateTopMargin = 294;
            dateCenterXPadding = 130;
            timeTopMargin = 250;
            timeCenterXPadding = 130;
            calLeftPadding = 100;
            fireLeftPadding = 70;
            fireTopPadding = 331;
            fireRightPadding = 98;
            fireBottomMargin = 359;

        }
        // The weather icon is drawn at the left and the battery icon to its right: 170..226 and
        // 232..284 across in the large set.
        canvas.drawBitmap(weatherIcon, null,
                new Rect(wLeftPadding, wTopPadding, wRightPadding, wBottomPadding), null);
        // The battery icon is a fixed drawable; only the percentage drawn next to it comes from
        // the device.
        canvas.drawBitmap(getBitmap(context,R.drawable.ic_battery_charging),
                null, new Rect(batLeftPadding, batTopPadding, batRightPadding, batBottomPadding), null);
        BatteryManager mBatteryManager =
                (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        int batteryPer = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        paint2.setTextSize(batSize);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // The label starts at bCenterXPadding, one pixel past the icon's right edge in the large
        // set (285 against 284).
        paint2.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(batteryPer + "%", bCenterXPadding, batBottomPadding - 6, paint2);

        Calendar c = Calendar.getInstance();
        int l_hours = c.get(Calendar.HOUR_OF_DAY);
        int l_minutes = c.get(Calendar.MINUTE);
        int cur_month = c.get(Calendar.MONTH);
        int cur_date = c.get(Calendar.DATE);
        int cur_day = c.get(Calendar.DAY_OF_WEEK);
        String curr_time;
        if (l_hours < 10) {
            curr_time = "0" + l_hours + ":";
        } else {
            curr_time = l_hours + ":";
        }
        if (l_minutes < 10) {
            curr_time = curr_time + "0" + l_minutes;
        } else {
            curr_time = curr_time + l_minutes;
        }
        // The bold typeface set for the battery label is still active, so the time is drawn bold;
        // CENTER makes timeCenterXPadding the midpoint of the string.
        paint2.setTextSize(timeSize);
        paint2.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(curr_time, timeCenterXPadding, timeTopMargin, paint2);
        String current_day = OtherUtils.getCurrentDayWeek(cur_day,context) + " " +
                cur_date + " " + OtherUtils.getCurrMonth(cur_month,context);
        paint2.setTextSize(dateSize);
        // Only the date is drawn in normal weight; it reads weekday name, day number and month
        // name.
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        canvas.drawText(current_day, dateCenterXPadding, dateTopMargin, paint2);

        if (!isStepServiceStatus) return;
        long steps = CountStepService.stepCount-itemStepTotal.getTotalStep();
        int  calCount=(int)(steps*.04);
        Bitmap step_ic;
        if (steps<1000){
            step_ic = getBitmap(context,R.drawable.ic_steps_low);
            paint2.setColor(Color.parseColor("#ffffff"));
        }else if (steps<6000){
            step_ic = getBitmap(context,R.drawable.ic_steps_mid);
            paint2.setColor(Color.parseColor("#FFE601"));
        }else {
            step_ic = getBitmap(context,R.drawable.ic_steps_high);
            paint2.setColor(Color.parseColor("#53FF62"));
        }
        canvas.drawBitmap(step_ic, null, new Rect(stepsLeftPadding, stepsTopPadding,
                stepsRightPadding, stepsTopPadding + stepsBottomMargin), null);
        // The typeface is still normal from the date line, so the step and calorie text are not
        // bold.
        paint2.setTextSize(stepsSize);
        // Alignment must go back to LEFT after the centred time and date, or the step text would
        // be centred on calLeftPadding instead of starting there.
        paint2.setTextAlign(Paint.Align.LEFT);
        // The baseline is 522 + 48 - 5 = 565 in the large set, five pixels above the step icon's
        // bottom.
        canvas.drawText(steps + " steps", calLeftPadding,
                stepsTopPadding + stepsBottomMargin - 5, paint2);
        canvas.drawBitmap(OtherUtils.getBitmapFromAsset(context,"watch/stuff/ic_fire.png"),
                null, new Rect(fireLeftPadding, fireTopPadding, fireRightPadding, fireBottomMargin), null);
        paint2.setColor(Color.parseColor("#F44336"));
        // The calorie baseline is 618 - 5 = 613 in the large set, five pixels above the fire
        // icon's bottom.
        canvas.drawText(calCount+" Cal",calLeftPadding,fireBottomMargin-5,paint2);
    }

    /**
     * Fourth layout: a weekday-and-day line at top left and an earth image in the middle, with the
     * time, weather icon and battery drawn over that image, and steps and calories at the bottom.
     */
    private static void drawWatchUi4(Context context,Canvas canvas,int swatch_id,Paint paint2,
            boolean isStepServiceStatus, ItemStepTotal itemStepTotal) {

        int batLeftPadding,batTopPadding,batRightPadding,batBottomPadding,bCenterXPadding,batSize,
                wLeftPadding,wTopPadding,wRightPadding,wBottomPadding,
                stepsLeftPadding,stepsTopPadding,stepsRightPadding,stepsBottomMargin,stepsSize,
                calLeftPadding,fireLeftPadding,fireTopPadding,fireRightPadding,fireBottomMargin,
                timeSize,dateSize,dateTopMargin,timeTopMargin,timeRightPadding,dateLeftPadding,
                earthLeftPadding,earthTopPadding,earthRightPadding,earthBottomPadding;

        Bitmap weatherIcon = OtherUtils.getBitmapFromAsset
                (context, "watch/stuff/partlycloudy_day.png");

        // layout values depend on the size of the watch frame
        if (swatch_id <= 2) {
            // Large-frame set for ids 0 to 2. The earth rect 96..352 by 286..542 is a 256-pixel
            // square that contains the time, weather and battery positions.
            wTopPadding = 456;
            wBottomPadding = 512;
            wLeftPadding = 286;
            wRightPadding = 342;

            earthLeftPadding = 96;
            earthTopPadding = 286;
            earthRightPadding = 352;
            earthBottomPadding = 542;

            calLeftPadding = 172;
            fireLeftPadding = 120;
            fireTopPadding = 570;
            fireRightPadding = 168;
            fireBottomMargin = 618;

            stepsLeftPadding = 120;
            stepsTopPadding = 522;
            stepsRightPadding = 168;
            stepsBottomMargin = 48;
            stepsSize = 36;

            batSize = 44;
            bCenterXPadding = 184;
            batLeftPadding = 130;
            batTopPadding = 450;
            batRightPadding = 182;
            batBottomPadding = 502;

            timeSize = 76;
            timeTopMargin = 370;
            timeRightPadding = 356;
            dateSize = 44;
            dateTopMargin = 270;
            dateLeftPadding = 70;

        } else if (swatch_id == 3) {
            // Values for id 3; here the earth rect is 182 by 183 pixels.
            wTopPadding = 326;
            wBottomPadding = 366;
            wLeftPadding = 204;
            wRightPadding = 244;

            earthLeftPadding = 69;
            earthTopPadding = 204;
            earthRightPadding = 251;
            earthBottomPadding = 387;

            calLeftPadding = 123;
            fireLeftPadding = 86;
            fireTopPadding = 407;
            fireRightPadding = 120;
            fireBottomMargin = 441;

            stepsLeftPadding = 86;
            stepsTopPadding = 373;
            stepsRightPadding = 120;
            stepsBottomMargin = 34;
            stepsSize = 26;

            batSize = 31;
            bCenterXPadding = 131;
            batLeftPadding = 93;
            batTopPadding = 321;
            batRightPadding = 130;
            batBottomPadding = 359;

            timeSize = 54;
            timeTopMargin = 264;
            timeRightPadding = 254;
            dateSize = 31;
            dateTopMargin = 193;
            dateLeftPadding = 50;

        } else {
            // Values for ids above 3 on the default frame; here the earth rect is 148 by 149
            // pixels.
            wTopPadding = 265;
            wBottomPadding = 298;
            wLeftPadding = 166;
            wRightPadding = 199;

            earthLeftPadding = 56;
            earthTopPadding = 166;
            earthRightPadding = 204;
            earthBottomPadding = 315;

            calLeftPadding = 100;
            fireLeftPadding = 70;
            fireTopPadding = 331;
            fireRightPadding = 98;
            fireBottomMargin = 359;

            stepsLeftPadding = 70;
            stepsTopPadding = 303;
            stepsRightPadding = 98;
            stepsBottomMargin = 28;
            stepsSize = 21;

            batSize = 26;
            bCenterXPadding = 107;
            batLeftPadding = 76;
            batTopPadding = 262;
            batRightPadding = 106;
            batBottomPadding = 292;

            timeSize = 44;
            timeTopMargin = 215;
            timeRightPadding = 207;
            dateSize = 26;
            dateTopMargin = 157;
            dateLeftPadding = 41;
        }

        // One Calendar snapshot feeds both the date line and the time, so both come from the same
        // instant.
        Calendar c = Calendar.getInstance();
        int m_date = c.get(Calendar.DATE);
        int m_day = c.get(Calendar.DAY_OF_WEEK);
        // This line holds only the weekday name and the day number, with no month, for example a
        // weekday name followed by 7.
        String current_day = OtherUtils.getCurrentDayWeek(m_day,context) + " " +
                m_date;
        // Alignment is not set before this draw, so the date uses whatever the paint already has;
        // coming from getBitmapDallaTra that is the default left alignment, which makes
        // dateLeftPadding the text's left edge.
        paint2.setTextSize(dateSize);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(current_day, dateLeftPadding, dateTopMargin, paint2);
        // The earth image is drawn after the date but before the time, weather and battery, so
        // those three paint on top of it, since all of them fall inside its rect.
        Bitmap earthBitmap = OtherUtils.getBitmapFromAsset
                (context, "watch/stuff" + "/earth_crop" + ".png");
        canvas.drawBitmap(earthBitmap, null, new Rect(earthLeftPadding, earthTopPadding,
                earthRightPadding, earthBottomPadding), null);

        int l_hours = c.get(Calendar.HOUR_OF_DAY);
        int l_minutes = c.get(Calendar.MINUTE);
        String curr_time;
        if (l_hours < 10) {
            curr_time = "0" + l_hours + ":";
        } else {
            curr_time = l_hours + ":";
        }
        if (l_minutes < 10) {
            curr_time = curr_time + "0" + l_minutes;
        } else {
            curr_time = curr_time + l_minutes;
        }

        // RIGHT makes timeRightPadding the end of the string, so a wider time grows leftward while
        // its right edge stays at 356 in the large set; the bold typeface from the date line still
        // applies.
        paint2.setTextAlign(Paint.Align.RIGHT);
        paint2.setTextSize(timeSize);

        canvas.drawText(curr_time, timeRightPadding, timeTopMargin, paint2);

        // The weather icon lands inside the earth image (286..342 by 456..512 in the large set)
        // and is drawn over it.
        canvas.drawBitmap(weatherIcon, null,
                new Rect(wLeftPadding, wTopPadding, wRightPadding, wBottomPadding), null);

        canvas.drawBitmap(getBitmap(context,R.drawable.ic_battery_charging),
                null, new Rect(batLeftPadding, batTopPadding, batRightPadding, batBottomPadding), null);

        BatteryManager mBatteryManager =
                (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
        int batteryPer = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        paint2.setTextSize(batSize);
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Back to LEFT after the right-aligned time, so the percentage starts two pixels past the
        // icon's right edge in the large set (184 against 182).
        paint2.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(batteryPer + "%", bCenterXPadding, batBottomPadding - 6, paint2);

        if (!isStepServiceStatus) return;
        long steps = CountStepService.stepCount-itemStepTotal.getTotalStep();
        int  calCount=(int)(steps*.04);
        Bitmap step_ic;
        if (steps<1000){
            step_ic = getBitmap(context,R.drawable.ic_steps_low);
            paint2.setColor(Color.parseColor("#ffffff"));
        }else if (steps<6000){
            step_ic = getBitmap(context,R.drawable.ic_steps_mid);
            paint2.setColor(Color.parseColor("#FFE601"));
        }else {
            step_ic = getBitmap(context,R.drawable.ic_steps_high);
            paint2.setColor(Color.parseColor("#53FF62"));
        }
        canvas.drawBitmap(step_ic, null, new Rect(stepsLeftPadding, stepsTopPadding,
                stepsRightPadding, stepsTopPadding + stepsBottomMargin), null);
        paint2.setTextSize(stepsSize);
        paint2.setTextAlign(Paint.Align.LEFT);
        // Normal weight again after the bold date, time and battery text.
        paint2.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // The baseline is 522 + 48 - 5 = 565 in the large set, five pixels above the step icon's
        // bottom.
        canvas.drawText(steps + " steps", calLeftPadding,
                stepsTopPadding + stepsBottomMargin - 5, paint2);
        canvas.drawBitmap(OtherUtils.getBitmapFromAsset(context,"watch/stuff/ic_fire.png"),
                null, new Rect(fireLeftPadding, fireTopPadding, fireRightPadding, fireBottomMargin), null);
        paint2.setColor(Color.parseColor("#F44336"));
        canvas.drawText(calCount+" Cal",calLeftPadding,fireBottomMargin-5,paint2);

    }

    /**
     * Rasterises a drawable resource into a bitmap at its intrinsic size, so it can be scaled into
     * a Rect like the asset images. createBitmap rejects a width or height of zero or below, so
     * the resource must report a positive intrinsic size; a drawable without one reports -1 and
     * makes this call throw.
     */
    private static Bitmap getBitmap(Context context,int resId)
    {
        Drawable drawable = context.getResources().getDrawable(resId);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Bounds must be set before draw: a drawable's bounds start empty, and drawing with empty
        // bounds would leave the bitmap transparent.
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
