/*
 * Renders a countdown widget into a bitmap 800 pixels wide, 377 pixels tall for widget size 2 and
 * 800 otherwise. renderWidget, or renderStyledWidget, which takes the style from the item, paints
 * a background and sets the item's text color and main font on one shared Paint. It then
 * dispatches on a style number from 0 to 11 to one of twelve private layout methods, each with a
 * compact branch for size 2 and a larger one for any other size. The layouts measure the time left
 * from the item's target time against the current clock, either as whole days or as a years,
 * months, days, hours and minutes split, and draw it through shared text-fitting, badge and
 * caption helpers that change size, alignment, typeface and alpha on that same paint, so each draw
 * depends on the calls before it. Finally the whole bitmap is clipped to rounded corners.
 */
package countdown;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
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
import android.graphics.drawable.Drawable;

import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.IconDrawables;
import dayscounter.WidgetRenderer;

import java.util.Calendar;

/**
 * Holds no fields; every member is static, and each render starts from a new bitmap and a new
 * paint.
 */
public class CountdownRenderer {
    /**
     * Draws the title, an icon flanked by divider lines, a row of padded years, months and days,
     * and below it hours and minutes. The icon falls back to the default drawable both when the
     * item has no icon and when the lookup returns null. Values use the item's day font and the
     * one-letter captions its main font, each switching the paint's typeface in turn.
     */
    private static void drawDateUnitsLayout(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        Drawable icon = item.getArrIcon() != null ? IconDrawables.getIconDrawable(context, item.getArrIcon(), item.getColorText()) : null;
        if (icon == null) {
            icon = IconDrawables.getDefaultIconDrawable(context, item.getColorText());
        }
        // When the item has no countdown title the default title string is used; the same fallback
        // recurs in every layout.
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        int[] parts = splitRemainingTime(item.getTime());
        // variant is the widget size passed by renderWidget, and 2 selects the 377-pixel layout.
        if (variant != 2) {
            // The title fills the top band of the canvas; a title of 10 characters or fewer is
            // drawn at size 100 whatever its width, since drawFittedText rescales only longer
            // text.
            drawFittedText(context, canvas, paint, title, item.getFont(), 100, new Rect(40, 40, 760, 240));
            drawIconWithDividers(canvas, paint, icon, 520, 100);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[0]), "Y", item.getFontTvDay(), item.getFont(), 170, 430);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[1]), "M", item.getFontTvDay(), item.getFont(), 400, 430);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[2]), "D", item.getFontTvDay(), item.getFont(), 630, 430);
            // The second row reuses y 430 shifted down by the translation, so the hours and
            // minutes baselines land at 680. The single restore after the branches undoes the save
            // in either branch.
            canvas.save();
            canvas.translate(0.0f, 250.0f);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[3]), "h", item.getFontTvDay(), item.getFont(), 300, 430);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[4]), "m", item.getFontTvDay(), item.getFont(), 500, 430);
        } else {
            drawFittedText(context, canvas, paint, title, item.getFont(), 60, new Rect(20, 210, 460, 365));
            drawIconWithDividers(canvas, paint, icon, 188, 80);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[0]), "Y", item.getFontTvDay(), item.getFont(), 170, 130);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[1]), "M", item.getFontTvDay(), item.getFont(), 400, 130);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[2]), "D", item.getFontTvDay(), item.getFont(), 630, 130);
            // In the compact layout the shift is 200, putting hours and minutes at y 330 on the
            // right, beside the title box in the lower left.
            canvas.save();
            canvas.translate(0.0f, 200.0f);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[3]), "h", item.getFontTvDay(), item.getFont(), 520, 130);
            drawValueWithCaption(context, canvas, paint, AppUtils.padTwoDigits(parts[4]), "m", item.getFontTvDay(), item.getFont(), 690, 130);
        }
        canvas.restore();
    }

    /**
     * Draws the title and the date right-aligned, and between them the day count through
     * WidgetRenderer.drawLabelWithSuffix, which is given a left x and Align.LEFT. The title uses
     * the main font set by renderWidget. The number and the date after it both use the day font
     * when one is set, because the typeface is not put back after the number.
     */
    private static void drawDayCountRight(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        String dateText = AppUtils.formatDateIn(context, item.getTime());
        // Title and date are anchored by their right ends, at x 760 in the compact layout and at
        // 750 in the large one.
        paint.setTextAlign(Paint.Align.RIGHT);
        // Milliseconds become whole days, rounded down, plus one. Any target less than a day ahead
        // counts as 1, and 30 hours ahead gives 1 + 1 = 2. A passed target counts 0 or less,
        // shown as "0".
        long days = Math.floorDiv(item.getTime() - System.currentTimeMillis(), 86400000L) + 1;
        String dayText = days <= 0 ? "0" : "" + days;
        if (variant == 2) {
            paint.setTextSize(33.0f);
            paint.setAlpha(255);
            canvas.drawText(title, 760.0f, 60.0f, paint);
            // A day font replaces the typeface only when its name is non-empty; otherwise the
            // number keeps the main font.
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            WidgetRenderer.drawLabelWithSuffix(context, canvas, paint, dayText, 30, 345, 90, false, Paint.Align.LEFT);
            // Alignment is set again so that the date does not depend on what the suffix helper,
            // which was handed Align.LEFT on this shared paint, left behind.
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(29.0f);
            canvas.drawText(dateText, 760.0f, 105.0f, paint);
            return;
        }
        paint.setTextSize(67.0f);
        paint.setAlpha(255);
        canvas.drawText(title, 750.0f, 100.0f, paint);
        if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
        }
        WidgetRenderer.drawLabelWithSuffix(context, canvas, paint, dayText, 50, 736, 160, false, Paint.Align.LEFT);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(59.0f);
        canvas.drawText(dateText, 750.0f, 183.0f, paint);
    }

    /**
     * Shows the day count beside a "days" label, with a horizontal bar whose filled length is the
     * count out of 100 over a translucent track 440 pixels wide from x 300. The count is the same
     * whole-days-plus-one value as drawDayCountRight, floored at 0 and capped at 99, so the fill
     * stays inside the track.
     */
    private static void drawDaysProgressBar(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        long daysLeft = Math.floorDiv(item.getTime() - System.currentTimeMillis(), 86400000L) + 1;
        int days = daysLeft <= 0 ? 0 : (int) daysLeft;
        // Counts above 99 show as 99 and fill 435 of the 440 pixels.
        if (days > 99) {
            days = 99;
        }
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        String dateText = AppUtils.formatDateIn(context, item.getTime());
        if (variant == 2) {
            drawFittedAlignedText(canvas, paint, title, Paint.Align.LEFT, new Rect(35, 25, 765, 80));
            // Alpha 200 dims both the date and the "days" label drawn next, since alpha goes back
            // to 255 only after them.
            paint.setAlpha(200);
            paint.setTextSize(24.0f);
            canvas.drawText(dateText, 35.0f, 120.0f, paint);
            // The label box is placed from the canvas height, 35 to 85 pixels above the bottom
            // edge, to the right of the 100-pixel number box that starts at x 35.
            drawFittedAlignedText(canvas, paint, context.getString(StringIds.days), Paint.Align.LEFT, new Rect(170, canvas.getHeight() - 85, 240, canvas.getHeight() - 35));
            paint.setAlpha(255);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            drawFittedAlignedText(canvas, paint, AppUtils.padTwoDigits(days), Paint.Align.LEFT, new Rect(35, canvas.getHeight() - 135, 135, canvas.getHeight() - 35));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(100);
            // The track is drawn in the item color at alpha 100, and the fill is drawn on top of
            // it at full alpha.
            canvas.drawRoundRect(new RectF(300.0f, canvas.getHeight() - 55, 740.0f, canvas.getHeight() - 35), 20.0f, 20.0f, paint);
            if (days > 0) {
                // Integer arithmetic maps 0 to 99 days onto 0 to 435 pixels; for example, 50 days
                // give 220, ending the bar at x 520. Short bars are raised to 20 pixels, the bar
                // height, so 3 days, which give 13, draw as a round dot instead of a sliver. At 0
                // days only the track shows.
                int barWidth = (days * 440) / 100;
                if (barWidth < 20) {
                    barWidth = 20;
                }
                paint.setAlpha(255);
                canvas.drawRoundRect(new RectF(300.0f, canvas.getHeight() - 55, barWidth + 300, canvas.getHeight() - 35), 20.0f, 20.0f, paint);
                return;
            }
            return;
        }
        drawFittedAlignedText(canvas, paint, title, Paint.Align.LEFT, new Rect(50, 30, 750, 140));
        paint.setAlpha(200);
        paint.setTextSize(40.0f);
        canvas.drawText(dateText, 50.0f, 210.0f, paint);
        drawFittedAlignedText(canvas, paint, context.getString(StringIds.days), Paint.Align.LEFT, new Rect(320, canvas.getHeight() - 150, 480, canvas.getHeight() - 50));
        paint.setAlpha(255);
        if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
        }
        drawFittedAlignedText(canvas, paint, AppUtils.padTwoDigits(days), Paint.Align.LEFT, new Rect(50, canvas.getHeight() - 250, 250, canvas.getHeight() - 50));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(100);
        canvas.drawRoundRect(new RectF(300.0f, canvas.getHeight() - 210, 740.0f, canvas.getHeight() - 180), 30.0f, 30.0f, paint);
        if (days > 0) {
            // Same mapping as the compact bar; here the bar is 30 tall with radius 30, and the
            // 20-pixel minimum is narrower than that height.
            int barWidth = (days * 440) / 100;
            if (barWidth < 20) {
                barWidth = 20;
            }
            paint.setAlpha(255);
            canvas.drawRoundRect(new RectF(300.0f, canvas.getHeight() - 210, barWidth + 300, canvas.getHeight() - 180), 30.0f, 30.0f, paint);
        }
    }

    /**
     * Stacks the five time parts in one column down the left side, each number fitted into a
     * square with its letter to the right. The title is right-aligned along the bottom and the
     * icon sits in the top-right corner. Numbers use the item's main font and letters its day
     * font, and the title after them keeps whichever typeface was set last.
     */
    private static void drawUnitBoxes(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        Drawable icon = item.getArrIcon() != null ? IconDrawables.getIconDrawable(context, item.getArrIcon(), item.getColorText()) : null;
        if (icon == null) {
            icon = IconDrawables.getDefaultIconDrawable(context, item.getColorText());
        }
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        int[] parts = splitRemainingTime(item.getTime());
        String[] labels = {"Y", "M", "D", "h", "m"};
        if (variant == 2) {
            // Centers run 65, 120, 175, 230 and 285 for 50-pixel boxes, leaving 5 pixels between
            // boxes.
            int y = 65;
            for (int i = 0; i < parts.length; i++) {
                // labels[i] pairs each part with its letter, so the two arrays must keep the same
                // order and length.
                drawUnitColumn(context, canvas, paint, AppUtils.padTwoDigits(parts[i]), labels[i], item.getFont(), item.getFontTvDay(), 35, y, 50, 25);
                y += 55;
            }
            drawFittedAlignedText(canvas, paint, title, Paint.Align.RIGHT, new Rect(100, canvas.getHeight() - 85, 765, canvas.getHeight() - 35));
            icon.setBounds(new Rect(740, 20, 775, 55));
        } else {
            // Centers run from 100 to 580 in steps of 120 for 100-pixel boxes, leaving 20 pixels
            // between them.
            int y = 100;
            for (int i = 0; i < parts.length; i++) {
                drawUnitColumn(context, canvas, paint, AppUtils.padTwoDigits(parts[i]), labels[i], item.getFont(), item.getFontTvDay(), 50, y, 100, 35);
                y += 120;
            }
            drawFittedAlignedText(canvas, paint, title, Paint.Align.RIGHT, new Rect(100, canvas.getHeight() - 115, 750, canvas.getHeight() - 50));
            icon.setBounds(new Rect(670, 45, 735, 110));
        }
        // Icon bounds are set in each branch and the icon is drawn once here, after the text.
        icon.draw(canvas);
    }

    /**
     * Draws the item's first avatar as a circle near the top-left corner with an outline ring, and
     * below it the title, the day count and the date, all left-aligned. The circle diameter is a
     * third of the canvas height, and its center uses the same value on both axes.
     */
    private static void drawAvatarCountdown(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        long days = Math.floorDiv(item.getTime() - System.currentTimeMillis(), 86400000L) + 1;
        String dayText = days <= 0 ? "0" : "" + days;
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        Bitmap photo = WidgetRenderer.loadCircleAvatar(context, item.getAvatar1());
        String dateText = AppUtils.formatDateIn(context, item.getTime());
        paint.setTextAlign(Paint.Align.LEFT);
        // Integer division gives 125 for a 377-tall canvas and 266 for an 800-tall one.
        int diameter = canvas.getHeight() / 3;
        int y;
        if (variant == 2) {
            // Compact: the center is 62 + 31 = 93 and the radius is 62, so the circle's left edge
            // is at 31, the same x as the diameter / 4 used for the text.
            y = (diameter / 2) + (diameter / 4);
            paint.setTextSize(33.0f);
            paint.setAlpha(255);
            canvas.drawText(title, diameter / 4, 200.0f, paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            WidgetRenderer.drawLabelWithSuffix(context, canvas, paint, dayText, diameter / 4, 345, 90, false, Paint.Align.LEFT);
            paint.setTextSize(29.0f);
            canvas.drawText(dateText, diameter / 4, 236.0f, paint);
            // Stroke style and width are set only for the outline circle drawn after the branches;
            // the text above was drawn with the fill style.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5.0f);
        } else {
            // Large: the center is 133 + 53 = 186 and the radius is 133, so the left edge is at
            // 53, matching the diameter / 5 used for the text.
            y = (diameter / 2) + (diameter / 5);
            paint.setTextSize(67.0f);
            paint.setAlpha(255);
            canvas.drawText(title, diameter / 5, 400.0f, paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            WidgetRenderer.drawLabelWithSuffix(context, canvas, paint, dayText, diameter / 5, 736, 160, false, Paint.Align.LEFT);
            paint.setTextSize(59.0f);
            canvas.drawText(dateText, diameter / 5, 475.0f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(7.0f);
        }
        // The outline is drawn over the avatar at alpha 200. The style then goes back to fill so
        // that later drawing on the shared paint, such as the corner mask in renderWidget, is
        // filled.
        paint.setAlpha(200);
        WidgetRenderer.drawBitmapSquare(canvas, diameter, y, y, photo);
        canvas.drawCircle(y, y, diameter / 2, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the title at the top, then a white rounded card holding the day count and the
     * lowercased days word in black, all centered on x 400. The count is the same
     * whole-days-plus-one value as drawDayCountRight.
     */
    private static void drawDaysCard(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        long days = Math.floorDiv(item.getTime() - System.currentTimeMillis(), 86400000L) + 1;
        String dayText = days <= 0 ? "0" : "" + days;
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        paint.setTextAlign(Paint.Align.CENTER);
        if (variant == 2) {
            paint.setTextSize(33.0f);
            canvas.drawText(title, 400.0f, 47.0f, paint);
            // Two translucent cards with bottoms at 350 and 340 lie under a white card that ends
            // at 330. The band from 330 to 340 is covered twice and the band from 340 to 350 once,
            // which gives a stepped edge of two densities below the white card.
            paint.setColor(Color.parseColor("#a0eeeeee"));
            canvas.drawRoundRect(new RectF(47.0f, 73.0f, 753.0f, 350.0f), 30.0f, 30.0f, paint);
            canvas.drawRoundRect(new RectF(47.0f, 73.0f, 753.0f, 340.0f), 30.0f, 30.0f, paint);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(new RectF(47.0f, 73.0f, 753.0f, 330.0f), 30.0f, 30.0f, paint);
            // The number and label are black on the white card whatever the item color. The paint
            // stays black after return.
            paint.setColor(Color.BLACK);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            paint.setTextSize(100.0f);
            canvas.drawText(dayText, 400.0f, 208.0f, paint);
            paint.setTextSize(50.0f);
            // toLowerCase uses the default locale of the device.
            canvas.drawText(context.getString(StringIds.days).toLowerCase(), 400.0f, 288.0f, paint);
            return;
        }
        paint.setTextSize(67.0f);
        canvas.drawText(title, 400.0f, 90.0f, paint);
        paint.setColor(Color.parseColor("#a0eeeeee"));
        canvas.drawRoundRect(new RectF(90.0f, 140.0f, 710.0f, 730.0f), 50.0f, 50.0f, paint);
        canvas.drawRoundRect(new RectF(90.0f, 140.0f, 710.0f, 720.0f), 50.0f, 50.0f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(90.0f, 140.0f, 710.0f, 710.0f), 50.0f, 50.0f, paint);
        paint.setColor(Color.BLACK);
        if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
        }
        paint.setTextSize(180.0f);
        canvas.drawText(dayText, 400.0f, 440.0f, paint);
        paint.setTextSize(80.0f);
        canvas.drawText(context.getString(StringIds.days).toLowerCase(), 400.0f, 600.0f, paint);
    }

    /**
     * Writes the days, hours and minutes left as three lines of text with their unit names, and
     * puts the title and icon at the top. The remaining time is truncated to whole seconds and
     * then split, so the days are a plain floor, without the plus one of the day-count layouts: 30
     * hours ahead shows 1 day and 6 hours here. Less than a second ahead, or a passed target,
     * shows all zeros.
     */
    private static void drawDurationLines(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        String daysText;
        String hoursText;
        String minutesText;
        long duration = (item.getTime() - System.currentTimeMillis()) / 1000;
        if (duration <= 0) {
            daysText = "0 " + context.getString(StringIds.days);
            hoursText = "0 " + context.getString(StringIds.hours);
            minutesText = "0 " + context.getString(StringIds.minutes);
        } else {
            // For example, 90,061 seconds give 1 day with 3,661 seconds left, then 1 hour and 1
            // minute; leftover seconds are dropped.
            long days = duration / 86400;
            long remainingSeconds = duration % 86400;
            long hours = remainingSeconds / 3600;
            long minutes = (remainingSeconds % 3600) / 60;
            daysText = days + " " + context.getString(StringIds.days);
            hoursText = hours + " " + context.getString(StringIds.hours);
            minutesText = minutes + " " + context.getString(StringIds.minutes);
        }
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        Drawable icon = item.getArrIcon() != null ? IconDrawables.getIconDrawable(context, item.getArrIcon(), item.getColorText()) : null;
        if (icon == null) {
            icon = IconDrawables.getDefaultIconDrawable(context, item.getColorText());
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (variant == 2) {
            paint.setTextSize(30.0f);
            // The title is drawn before the day font is applied, so it alone uses the main font.
            canvas.drawText(title, 35.0f, 50.0f, paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            paint.setTextSize(60.0f);
            // Baselines step upward by about 75 pixels from minutes to days, so the order of these
            // calls does not affect the result.
            canvas.drawText(minutesText, 35.0f, 344.0f, paint);
            canvas.drawText(hoursText, 35.0f, 269.0f, paint);
            canvas.drawText(daysText, 35.0f, 192.0f, paint);
            icon.setBounds(new Rect(740, 20, 775, 55));
        } else {
            paint.setTextSize(57.0f);
            canvas.drawText(title, 65.0f, 94.0f, paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            paint.setTextSize(110.0f);
            canvas.drawText(minutesText, 65.0f, 736.0f, paint);
            canvas.drawText(hoursText, 65.0f, 598.0f, paint);
            canvas.drawText(daysText, 65.0f, 456.0f, paint);
            icon.setBounds(new Rect(670, 45, 735, 110));
        }
        icon.draw(canvas);
    }

    /**
     * Shows the item's first avatar, given rounded corners by loadRoundedAvatar and tilted 3
     * degrees counter-clockwise inside a white frame, with the title and the day count beside it.
     * The count is the same whole-days-plus-one value as drawDayCountRight.
     */
    private static void drawRotatedPhoto(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        long days = Math.floorDiv(item.getTime() - System.currentTimeMillis(), 86400000L) + 1;
        // Here the unit word is part of the string, so 12 days become the number, a space and the
        // days text.
        String dayText = days <= 0 ? "0 " + context.getString(StringIds.days) : days + " " + context.getString(StringIds.days);
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        Drawable icon = item.getArrIcon() != null ? IconDrawables.getIconDrawable(context, item.getArrIcon(), item.getColorText()) : null;
        if (icon == null) {
            icon = IconDrawables.getDefaultIconDrawable(context, item.getColorText());
        }
        Bitmap photo = loadRoundedAvatar(item.getAvatar1());
        paint.setTextAlign(Paint.Align.LEFT);
        if (variant == 2) {
            paint.setTextSize(30.0f);
            paint.setAlpha(190);
            canvas.drawText(title, 430.0f, 280.0f, paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            paint.setTextSize(50.0f);
            paint.setAlpha(255);
            canvas.drawText(dayText, 430.0f, 344.0f, paint);
            icon.setBounds(new Rect(730, 20, 775, 65));
            // save and restore limit the tilt to the photo and its frame; the icon is drawn after
            // restore, so it stays upright. The compact tilt pivots on the top-left corner of the
            // canvas.
            canvas.save();
            canvas.rotate(-3.0f, 0.0f, 0.0f);
            paint.setStyle(Paint.Style.FILL);
            // The scaled photo is drawn with bitmap filtering, and the null source rect draws the
            // whole bitmap.
            canvas.drawBitmap(photo, null, new Rect(35, 43, 342, 350), new Paint(Paint.FILTER_BITMAP_FLAG));
            paint.setStyle(Paint.Style.STROKE);
            // The frame leaves the paint white with stroke style; the text was drawn before it,
            // and the style is set back to fill at the end.
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(10.0f);
            canvas.drawRoundRect(new RectF(35.0f, 43.0f, 342.0f, 350.0f), 60.0f, 60.0f, paint);
            canvas.restore();
        } else {
            paint.setAlpha(190);
            paint.setTextSize(57.0f);
            canvas.drawText(title, 65.0f, 608.0f, paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            paint.setTextSize(67.0f);
            paint.setAlpha(255);
            canvas.drawText(dayText, 65.0f, 704.0f, paint);
            icon.setBounds(new Rect(60, 60, 150, 150));
            canvas.save();
            // The large layout pivots the tilt on the top-right corner, near the photo on the
            // right, while the icon sits at the top left.
            canvas.rotate(-3.0f, 800.0f, 0.0f);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawBitmap(photo, null, new Rect(320, 50, 720, 450), new Paint(Paint.FILTER_BITMAP_FLAG));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(15.0f);
            canvas.drawRoundRect(new RectF(320.0f, 50.0f, 720.0f, 450.0f), 60.0f, 60.0f, paint);
            canvas.restore();
        }
        icon.draw(canvas);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws the day count inside a ring made of a full track circle in a fixed translucent color
     * and a white progress arc with an inner blur, where 100 days make a full turn. The count is
     * whole days plus one, floored at 0.
     */
    private static void drawCircleProgress(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        long daysLeft = Math.floorDiv(item.getTime() - System.currentTimeMillis(), 86400000L) + 1;
        int days = daysLeft <= 0 ? 0 : (int) daysLeft;
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        paint.setTextAlign(Paint.Align.CENTER);
        if (variant == 2) {
            paint.setTextSize(33.0f);
            canvas.drawText(title, 400.0f, 56.0f, paint);
            // The title and the days word are drawn before the day font is applied, so they use
            // the main font.
            canvas.drawText(context.getString(StringIds.days), 400.0f, 280.0f, paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            // The number is fitted into a box inside the ring, above the days word at y 280.
            drawFittedAlignedText(canvas, paint, "" + days, Paint.Align.CENTER, new Rect(300, 158, 500, 230));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#40000000"));
            paint.setStrokeWidth(22.0f);
            canvas.drawCircle(400.0f, 216.0f, 120.0f, paint);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
            // The inner blur softens the white stroke only on the inside of its shape.
            paint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.INNER));
            if (days >= 100) {
                canvas.drawCircle(400.0f, 216.0f, 120.0f, paint);
            } else {
                // The arc starts at -90 degrees, which is the top, and sweeps clockwise 3.6
                // degrees per day, so 25 days give 90 degrees and end at the right side. At 0 days
                // nothing is drawn, and at 100 or more the whole circle is drawn instead, while
                // the number shown is not capped.
                float sweepAngle = (days * 360.0f) / 100.0f;
                if (sweepAngle > 0.0f) {
                    // The arc box is the bounds of the track circle, center (400, 216) and radius
                    // 120, so the arc lies exactly on the track.
                    canvas.drawArc(new RectF(280.0f, 96.0f, 520.0f, 336.0f), -90.0f, sweepAngle, false, paint);
                }
            }
        } else {
            paint.setTextSize(67.0f);
            canvas.drawText(title, 400.0f, 112.0f, paint);
            canvas.drawText(context.getString(StringIds.days), 400.0f, 552.0f, paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            drawFittedAlignedText(canvas, paint, "" + days, Paint.Align.CENTER, new Rect(220, 300, 580, 460));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#40000000"));
            paint.setStrokeWidth(50.0f);
            canvas.drawCircle(400.0f, 440.0f, 240.0f, paint);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
            paint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.INNER));
            if (days >= 100) {
                canvas.drawCircle(400.0f, 440.0f, 240.0f, paint);
            } else {
                float sweepAngle = (days * 360.0f) / 100.0f;
                if (sweepAngle > 0.0f) {
                    // The large arc box likewise matches the track circle, center (400, 440) and
                    // radius 240.
                    canvas.drawArc(new RectF(160.0f, 200.0f, 640.0f, 680.0f), -90.0f, sweepAngle, false, paint);
                }
            }
        }
        // The blur is cleared so that it does not carry over into later drawing on the shared
        // paint, such as the corner mask in renderWidget.
        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows days, hours and minutes as large numbers, each followed by its smaller, dimmed unit
     * word, using the same seconds split as drawDurationLines. The title sits at the bottom, and
     * the icon is a large, reduced-alpha image drawn last, over any text it overlaps.
     */
    private static void drawSegmentedDuration(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        String daysText;
        String hours;
        String minutes;
        long duration = (item.getTime() - System.currentTimeMillis()) / 1000;
        if (duration <= 0) {
            daysText = "0";
            hours = "0";
            minutes = "0";
        } else {
            daysText = "" + duration / 86400;
            long remainingSeconds = duration % 86400;
            hours = "" + remainingSeconds / 3600;
            minutes = "" + (remainingSeconds % 3600) / 60;
        }
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        Drawable icon = item.getArrIcon() != null ? IconDrawables.getIconDrawable(context, item.getArrIcon(), item.getColorText()) : null;
        if (icon == null) {
            icon = IconDrawables.getDefaultIconDrawable(context, item.getColorText());
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (variant == 2) {
            // Compact: days take one row at size 100, and hours and minutes share the row below at
            // size 50, with minutes starting at x 232.
            drawLabelUnit(context, canvas, daysText, " " + context.getString(StringIds.days), item.getFontTvDay(), 100, 40, 112, paint);
            drawLabelUnit(context, canvas, hours, " " + context.getString(StringIds.hours), item.getFontTvDay(), 50, 40, 184, paint);
            drawLabelUnit(context, canvas, minutes, " " + context.getString(StringIds.minutes), item.getFontTvDay(), 50, 232, 184, paint);
            // The title returns to the main font only when that font is set; otherwise it keeps
            // the typeface left by drawLabelUnit.
            if (item.getFont() != null && !item.getFont().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFont()));
            }
            canvas.drawText(title, 40.0f, 336.0f, paint);
            // Alpha 200 here and 110 in the large layout; the icon keeps this alpha for later
            // draws.
            icon.setAlpha(200);
            icon.setBounds(new Rect(480, 68, 720, 308));
        } else {
            drawLabelUnit(context, canvas, daysText, " " + context.getString(StringIds.days), item.getFontTvDay(), 140, 50, 152, paint);
            drawLabelUnit(context, canvas, hours, " " + context.getString(StringIds.hours), item.getFontTvDay(), 80, 50, 260, paint);
            drawLabelUnit(context, canvas, minutes, " " + context.getString(StringIds.minutes), item.getFontTvDay(), 80, 50, 368, paint);
            if (item.getFont() != null && !item.getFont().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFont()));
            }
            canvas.drawText(title, 50.0f, 752.0f, paint);
            icon.setAlpha(110);
            icon.setBounds(new Rect(200, 200, 700, 700));
        }
        icon.draw(canvas);
    }

    /**
     * Draws five white badges in a row with a lowercased unit word under each, and the title
     * centered near the bottom. Their centers are 160, 280, 400, 520 and 640 in the compact layout
     * and 100, 250, 400, 550 and 700 in the large one, holding years, months, days, hours and
     * minutes from left to right. The calls run days, months, years, hours, minutes, but only the
     * x values set the order on screen.
     */
    private static void drawLabeledUnits(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        int[] parts = splitRemainingTime(item.getTime());
        if (variant == 2) {
            drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[2]), context.getString(StringIds.days).toLowerCase(), item.getFont(), item.getFontTvDay(), 400, 70, 80, 26, paint);
            drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[1]), context.getString(StringIds.months).toLowerCase(), item.getFont(), item.getFontTvDay(), 280, 70, 80, 26, paint);
            drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[0]), context.getString(StringIds.years).toLowerCase(), item.getFont(), item.getFontTvDay(), 160, 70, 80, 26, paint);
            drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[3]), context.getString(StringIds.hours).toLowerCase(), item.getFont(), item.getFontTvDay(), 520, 70, 80, 26, paint);
            drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[4]), context.getString(StringIds.minutes).toLowerCase(), item.getFont(), item.getFontTvDay(), 640, 70, 80, 26, paint);
            // The title relies on the center alignment and the item color that drawNumberBadge
            // leaves on the paint.
            paint.setTextSize(33.0f);
            canvas.drawText(title, 400.0f, canvas.getHeight() - 30, paint);
            return;
        }
        drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[2]), context.getString(StringIds.days).toLowerCase(), item.getFont(), item.getFontTvDay(), 400, 100, 120, 36, paint);
        drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[1]), context.getString(StringIds.months).toLowerCase(), item.getFont(), item.getFontTvDay(), 250, 100, 120, 36, paint);
        drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[0]), context.getString(StringIds.years).toLowerCase(), item.getFont(), item.getFontTvDay(), 100, 100, 120, 36, paint);
        drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[3]), context.getString(StringIds.hours).toLowerCase(), item.getFont(), item.getFontTvDay(), 550, 100, 120, 36, paint);
        drawNumberBadge(context, canvas, AppUtils.padTwoDigits(parts[4]), context.getString(StringIds.minutes).toLowerCase(), item.getFont(), item.getFontTvDay(), 700, 100, 120, 36, paint);
        paint.setTextSize(63.0f);
        canvas.drawText(title, 400.0f, canvas.getHeight() - 40, paint);
    }

    /**
     * Left-aligned layout: the title at the top, the date at the bottom, the days word just above
     * the date, and between them the day count scaled to fill a wide box with a solid blur glow.
     * The icon goes in the bottom-right corner. The count is the same whole-days-plus-one value as
     * drawDayCountRight.
     */
    private static void drawFittedDayCount(Context context, Canvas canvas, Paint paint, int variant, ItemWidget item) {
        long days = Math.floorDiv(item.getTime() - System.currentTimeMillis(), 86400000L) + 1;
        String dayText = days <= 0 ? "0" : "" + ((int) days);
        String title = item.getTitleCountdown() != null ? item.getTitleCountdown() : context.getString(StringIds.defaultCountdownTitle);
        String dateText = AppUtils.formatDateIn(context, item.getTime());
        paint.setTextAlign(Paint.Align.LEFT);
        Drawable icon = item.getArrIcon() != null ? IconDrawables.getIconDrawable(context, item.getArrIcon(), item.getColorText()) : null;
        if (icon == null) {
            icon = IconDrawables.getDefaultIconDrawable(context, item.getColorText());
        }
        if (variant == 2) {
            icon.setBounds(new Rect(720, canvas.getHeight() - 80, 770, canvas.getHeight() - 30));
            paint.setTextSize(30.0f);
            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);
            // The baseline is the title's measured height plus 30, which puts the top of the text
            // 30 pixels down when it has no descenders.
            canvas.drawText(title, 35.0f, bounds.height() + 30, paint);
            paint.setTextSize(25.0f);
            // Only the date is measured here. Its height places the days word 12 pixels plus that
            // height above the date baseline.
            paint.getTextBounds(dateText, 0, dateText.length(), bounds);
            paint.setAlpha(190);
            canvas.drawText(dateText, 35.0f, canvas.getHeight() - 30, paint);
            paint.setAlpha(255);
            canvas.drawText(context.getString(StringIds.days), 35.0f, (canvas.getHeight() - 42) - bounds.height(), paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            paint.setMaskFilter(new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.SOLID));
            paint.setTextSize(100.0f);
            Rect narrowBox = new Rect(35, 100, 700, 260);
            paint.getTextBounds(dayText, 0, dayText.length(), bounds);
            // Same fit as drawFittedAlignedText: the number is measured at size 100 and scaled to
            // 95% of the box's width or height, whichever is tighter. In the 665 by 160 box, a
            // number measuring 110 by 72 at size 100 gives min(574, 211), so the size is 211 and
            // the height is the limit.
            paint.setTextSize(Math.min(((narrowBox.width() * 0.95f) / bounds.width()) * 100.0f, ((narrowBox.height() * 0.95f) / bounds.height()) * 100.0f));
            paint.getTextBounds(dayText, 0, dayText.length(), bounds);
            // The baseline is half the text height below the box center, which centers the digits
            // vertically; x stays at the box's left edge because the paint is left-aligned.
            canvas.drawText(dayText, 35.0f, narrowBox.top + (narrowBox.height() / 2) + (bounds.height() / 2), paint);
        } else {
            icon.setBounds(new Rect(680, canvas.getHeight() - 120, 750, canvas.getHeight() - 50));
            paint.setTextSize(53.0f);
            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);
            canvas.drawText(title, 50.0f, bounds.height() + 50, paint);
            paint.setTextSize(43.0f);
            paint.getTextBounds(dateText, 0, dateText.length(), bounds);
            paint.setAlpha(190);
            canvas.drawText(dateText, 50.0f, canvas.getHeight() - 40, paint);
            paint.setAlpha(255);
            canvas.drawText(context.getString(StringIds.days), 50.0f, (canvas.getHeight() - 60) - bounds.height(), paint);
            if (item.getFontTvDay() != null && !item.getFontTvDay().isEmpty()) {
                paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFontTvDay()));
            }
            paint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.SOLID));
            paint.setTextSize(100.0f);
            Rect narrowBox = new Rect(50, 200, 700, 550);
            paint.getTextBounds(dayText, 0, dayText.length(), bounds);
            paint.setTextSize(Math.min(((narrowBox.width() * 0.95f) / bounds.width()) * 100.0f, ((narrowBox.height() * 0.95f) / bounds.height()) * 100.0f));
            paint.getTextBounds(dayText, 0, dayText.length(), bounds);
            canvas.drawText(dayText, 50.0f, narrowBox.top + (narrowBox.height() / 2) + (bounds.height() / 2), paint);
        }
        // The glow is cleared before the icon is drawn and before renderWidget draws its mask.
        paint.setMaskFilter(null);
        icon.draw(canvas);
    }

    /**
     * Centers a square icon of side iconSize on x 400 at height y and draws a 4-pixel line on each
     * side between x 40 and 760, leaving 20 pixels of space around the icon. With iconSize 100,
     * the icon spans 350 to 450 and the lines run from 40 to 330 and from 470 to 760. The stroke
     * width stays on the paint afterwards.
     */
    public static void drawIconWithDividers(Canvas canvas, Paint paint, Drawable icon, int y, int iconSize) {
        int half = iconSize / 2;
        icon.setBounds(new Rect(400 - half, y - half, half + 400, y + half));
        icon.draw(canvas);
        paint.setStrokeWidth(4.0f);
        canvas.drawLine(40.0f, y, 380 - half, y, paint);
        canvas.drawLine(half + 420, y, 760.0f, y, paint);
    }

    /**
     * Draws a white rounded square of side size centered on (center, y) and shades its top half.
     * It then writes value in black at 60% of the box height and puts label under the box in the
     * caller's color at labelSize. The caller's color is saved and put back, but the typeface and
     * the center alignment set here stay on the paint.
     */
    private static void drawNumberBadge(Context context, Canvas canvas, String value, String label, String fontValue, String fontLabel, int center, int y, int size, int labelSize, Paint paint) {
        int prev = paint.getColor();
        int half = size / 2;
        RectF boxRect = new RectF(center - half, y - half, center + half, y + half);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(boxRect, 20.0f, 20.0f, paint);
        int[] colors = {Color.parseColor("#44aaaaaa"), Color.parseColor("#00ffffff")};
        // The gradient runs from the first color at the middle line y up to the second color at
        // the top edge, and it is painted only over the top-half rectangle.
        Shader shader = new LinearGradient(center, y, center, y - half, colors, null, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        canvas.drawRect(new RectF(center - half, y - half, center + half, y), paint);
        paint.setShader(null);
        paint.setColor(Color.BLACK);
        if (fontValue != null && !fontValue.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontValue));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(100.0f);
        Rect textBounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), textBounds);
        Rect innerBox = new Rect(center - half, y - half, center + half, y + half);
        // The value is measured at size 100 and scaled so its height becomes 60% of the box. With
        // size 80 and digits 70 pixels tall, the size becomes 80 × 0.6 / 70 × 100, about 68.6.
        paint.setTextSize((innerBox.height() * 0.6f) / textBounds.height() * 100.0f);
        paint.getTextBounds(value, 0, value.length(), textBounds);
        int textY = innerBox.top + (innerBox.height() / 2) + (textBounds.height() / 2);
        canvas.drawText(value, innerBox.exactCenterX(), textY, paint);
        paint.setColor(prev);
        paint.setTextSize(labelSize);
        if (fontLabel != null && !fontLabel.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontLabel));
        }
        // The label baseline is labelSize × 4 / 3 below the box bottom, in integer arithmetic:
        // size 80 at y 70 with labelSize 26 gives 70 + 40 + 34 = 144.
        canvas.drawText(label, center, y + half + ((labelSize * 4) / 3), paint);
    }

    /**
     * Draws value centered horizontally in box, using font when it is non-empty, at maxSize unless
     * the text is longer than 10 characters. The one-letter unit captions are therefore drawn at
     * maxSize. Center alignment and the final size stay on the paint.
     */
    private static void drawFittedText(Context context, Canvas canvas, Paint paint, String value, String font, int maxSize, Rect box) {
        if (font != null && !font.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font));
        }
        paint.setTextSize(maxSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), bounds);
        int textY = box.top + ((box.height() + bounds.height()) / 2);
        // Only long texts are shrunk to fit the box; the baseline stays where the full-size text would sit.
        if (value.length() > 10) {
            // The new size is maxSize scaled to 90% of the box width or height, whichever ratio is
            // smaller, so it can also grow past maxSize when the box has room. In a 720 by 200 box
            // at maxSize 100, text measuring 1300 by 75 gives min(0.50, 2.4) × 100, about 50.
            float ratio = Math.min(((box.width() * 0.9f) / bounds.width()) * maxSize, ((box.height() * 0.9f) / bounds.height()) * maxSize);
            paint.setTextSize(ratio);
        }
        canvas.drawText(value, box.exactCenterX(), textY, paint);
    }

    /**
     * Scales value to fill 95% of box in its tighter dimension and draws it centered vertically,
     * anchored at the box's left edge, right edge or center to match align. The size is found by
     * measuring at 100 and scaling in proportion, then the text is measured again for the
     * baseline. The typeface is whatever the paint already holds, and the size and alignment stay
     * set afterwards.
     */
    private static void drawFittedAlignedText(Canvas canvas, Paint paint, String value, Paint.Align align, Rect box) {
        paint.setTextSize(100.0f);
        paint.setTextAlign(align);
        Rect bounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), bounds);
        // For example, a 100 by 100 box with text measuring 110 by 72 at size 100 gives min(86.4,
        // 131.9), so the size is 86.4.
        paint.setTextSize(Math.min(((box.width() * 0.95f) / bounds.width()) * 100.0f, ((box.height() * 0.95f) / bounds.height()) * 100.0f));
        paint.getTextBounds(value, 0, value.length(), bounds);
        // Adding half the measured height to the box center centers text exactly when it has no
        // descenders.
        int textY = box.top + (box.height() / 2) + (bounds.height() / 2);
        float baseX = box.exactCenterX();
        if (align == Paint.Align.LEFT) {
            baseX = box.left;
        } else if (align == Paint.Align.RIGHT) {
            baseX = box.right;
        }
        canvas.drawText(value, baseX, textY, paint);
    }

    /**
     * Draws value at (x, y) in the current alignment, then draws label right after the value's
     * measured width, on the same baseline, at three quarters of the size and alpha 170; size 100
     * gives a 75-size label. Alpha is then set to 255, not to its earlier value. Callers start the
     * label with a space to separate it from the number.
     */
    private static void drawLabelUnit(Context context, Canvas canvas, String value, String label, String fontValue, int size, int x, int y, Paint paint) {
        if (fontValue != null && !fontValue.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontValue));
        }
        paint.setTextSize(size);
        Rect bounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), bounds);
        canvas.drawText(value, x, y, paint);
        paint.setTextSize(size * 3.0f / 4.0f);
        paint.setAlpha(170);
        canvas.drawText(label, x + bounds.width(), y, paint);
        paint.setAlpha(255);
    }

    /**
     * Draws value centered on x at size 100, and a size-40 caption to its upper right, 10 pixels
     * past the value's right edge. bounds.top is negative, the distance from the baseline up to
     * the glyph tops, so the caption baseline lands 10 pixels below the top of the value: y 430
     * with a top of -72 gives 368. The paint is left with left alignment and the caption's
     * typeface.
     */
    private static void drawValueWithCaption(Context context, Canvas canvas, Paint paint, String value, String caption, String fontValue, String fontCaption, int x, int y) {
        if (fontValue != null && !fontValue.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontValue));
        }
        paint.setTextSize(100.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(value, 0, value.length(), bounds);
        canvas.drawText(value, x, y, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        int textX = x + (bounds.width() / 2) + 10;
        int textY = y + bounds.top + 10;
        paint.setTextSize(40.0f);
        if (fontCaption != null && !fontCaption.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontCaption));
        }
        canvas.drawText(caption, textX, textY, paint);
    }

    /**
     * Fits value into a square of side columnWidth that starts at left and is centered on centerY.
     * label then goes in the lower half of a box to its right, from left + columnWidth × 7 / 6 to
     * left + 2 × columnWidth. With left 35 and width 50, the number fills 35 to 85 and the label
     * box spans 93 to 135 across and centerY to centerY + 25 down. A one-letter label is drawn at
     * textSize.
     */
    private static void drawUnitColumn(Context context, Canvas canvas, Paint paint, String value, String label, String fontValue, String fontLabel, int left, int centerY, int columnWidth, int textSize) {
        if (fontValue != null && !fontValue.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontValue));
        }
        int half = columnWidth / 2;
        drawFittedAlignedText(canvas, paint, value, Paint.Align.CENTER, new Rect(left, centerY - half, left + columnWidth, centerY + half));
        if (fontLabel != null && !fontLabel.isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontLabel));
        }
        drawFittedText(context, canvas, paint, label, fontLabel, textSize, new Rect(left + ((columnWidth * 7) / 6), centerY, left + (columnWidth * 2), centerY + half));
    }

    /**
     * Builds the widget bitmap: it sizes the canvas, paints a background, sets the item's text
     * color and font, runs the layout chosen by style with widgetSize as its variant, and rounds
     * the corners. A style outside 0 to 11 leaves only the background. The clock is read inside
     * the layouts, so the same item gives different numbers over time.
     */
    public static Bitmap renderWidget(Context context, int widgetSize, int style, ItemWidget item) {
        int height = widgetSize == 2 ? 377 : 800;
        // ARGB_8888 keeps an alpha channel, which the corner mask at the end writes into.
        Bitmap bitmap = Bitmap.createBitmap(800, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bitmap);
        Bitmap background = null;
        // A background image is used only when its path contains the background tag string
        // followed by this widget size, and only when it decodes. Otherwise, including after a
        // failed decode, the item's drawn background is used.
        if (item.getBgImage() != null && !item.getBgImage().isEmpty() && item.getBgImage().contains(context.getString(StringIds.bgImageTag) + widgetSize)) {
            background = BitmapFactory.decodeFile(item.getBgImage());
        }
        if (background == null) {
            AppUtils.drawClockBackground(canvas, 800, height, item, paint);
        } else {
            // The image is stretched to fill the whole bitmap, ignoring its aspect ratio.
            canvas.drawBitmap(background, null, new Rect(0, 0, 800, height), null);
        }
        // Every layout starts from this color and this main font; later helper calls change
        // typeface, size, alpha and alignment on the same paint.
        paint.setColor(item.getColorText());
        if (item.getFont() != null && !item.getFont().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + item.getFont()));
        }
        switch (style) {
            case 0:
                drawDateUnitsLayout(context, canvas, paint, widgetSize, item);
                break;
            case 1:
                drawDayCountRight(context, canvas, paint, widgetSize, item);
                break;
            case 2:
                drawAvatarCountdown(context, canvas, paint, widgetSize, item);
                break;
            case 3:
                drawDaysCard(context, canvas, paint, widgetSize, item);
                break;
            case 4:
                drawDurationLines(context, canvas, paint, widgetSize, item);
                break;
            case 5:
                drawRotatedPhoto(context, canvas, paint, widgetSize, item);
                break;
            case 6:
                drawCircleProgress(context, canvas, paint, widgetSize, item);
                break;
            case 7:
                drawSegmentedDuration(context, canvas, paint, widgetSize, item);
                break;
            case 8:
                drawLabeledUnits(context, canvas, paint, widgetSize, item);
                break;
            case 9:
                drawFittedDayCount(context, canvas, paint, widgetSize, item);
                break;
            case 10:
                drawDaysProgressBar(context, canvas, paint, widgetSize, item);
                break;
            case 11:
                drawUnitBoxes(context, canvas, paint, widgetSize, item);
                break;
        }
        // Clip the rendered widget to rounded corners with a DST_IN mask.
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas roundedCanvas = new Canvas(rounded);
        // Full alpha makes the mask opaque inside the rounded rectangle whatever alpha the layout
        // left. Only the mask's alpha matters for DST_IN, so the color left on the paint does not.
        paint.setAlpha(255);
        if (widgetSize == 3) {
            roundedCanvas.drawRoundRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), 60.0f, 60.0f, paint);
        } else {
            // The product is computed in integers before it becomes a float: a 377-tall bitmap
            // gives 22,620 / 512 = 44 and an 800-tall one gives 93, while widget size 3 uses a
            // fixed 60.
            float radius = ((bitmap.getHeight() * 60) / 512);
            roundedCanvas.drawRoundRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), radius, radius, paint);
        }
        // DST_IN scales each widget pixel by the mask's alpha, so the corners outside the rounded
        // rectangle turn transparent; the transfer mode is cleared right after.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(rounded, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return bitmap;
    }

    public static Bitmap renderStyledWidget(Context context, int widgetSize, ItemWidget item) {
        // Same as renderWidget, with the style number taken from the item's color clock style.
        return renderWidget(context, widgetSize, item.getColorClockStyle(), item);
    }

    // Returns {years, months, days, hours, minutes} left until targetTime.
    public static int[] splitRemainingTime(long targetTime) {
        // The remaining time is truncated to whole minutes; a target less than a minute ahead, or
        // already passed, gives all zeros.
        long minutes = (targetTime - System.currentTimeMillis()) / 60000;
        if (minutes <= 0) {
            return new int[]{0, 0, 0, 0, 0};
        }
        int[] parts = new int[5];
        // Both divisors are multiples of 1440, so the chained remainders reduce to minutes % 1440,
        // the minutes into the last partial day. For example, 1,500 minutes leave 60, which gives
        // 1 hour and 0 minutes.
        long remainingYears = minutes % 518400;
        long remainingMonths = remainingYears % 43200;
        long remainingDays = remainingMonths % 1440;
        parts[3] = (int) (remainingDays / 60);
        parts[4] = (int) (remainingDays % 60);
        // Whole days left, used both for the year count and for the month and day offsets.
        int totalDays = (int) (minutes / 1440);
        Calendar calendar = Calendar.getInstance();
        // The calendar is moved to January 1 of the current year, so the months and days below
        // are counted from that date using that year's month lengths.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Months and days are the differences from January 1 of the days left over the whole
        // 365-day years counted below. For example, 40 days lands on February 10, giving 1 month
        // and 9 days; 400 days leave 35, which land on February 5, giving 1 month and 4 days.
        calendar.add(Calendar.DAY_OF_YEAR, totalDays % 365);
        parts[0] = calendar.get(Calendar.YEAR) - startYear;
        if (parts[0] > 99) {
            parts[0] = 99;
        }
        // Adding at most 364 days to January 1 stays within the same year, so months run from 0 to
        // 11 and, since the start day is 1, days run from 0 to 30.
        parts[1] = calendar.get(Calendar.MONTH) - startMonth;
        parts[2] = calendar.get(Calendar.DAY_OF_MONTH) - startDay;
        // Years are whole 365-day blocks with no leap-day correction: 800 days give 2 years, and
        // the 70 days left over give the months and days.
        if (totalDays < 365) {
            parts[0] = 0;
        } else {
            parts[0] = totalDays / 365;
        }
        return parts;
    }

    /**
     * Returns a copy of the image at path with corners rounded to a radius of one sixth of its
     * width. When the path is null or empty, or the file does not decode, it uses a 150-pixel
     * square filled with a fixed color instead. The result keeps the source's size, and
     * drawRotatedPhoto stretches it into its frame rectangle.
     */
    private static Bitmap loadRoundedAvatar(String path) {
        Bitmap source = path != null && !path.isEmpty() ? BitmapFactory.decodeFile(path) : null;
        if (source == null) {
            source = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            new Canvas(source).drawColor(Color.parseColor("#eeeeee"));
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        Bitmap rounded = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        // Integer division happens before the float conversion: a 150-wide image gives radius 25.
        float radius = source.getWidth() / 6;
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, source.getWidth(), source.getHeight()), radius, radius, paint);
        // The opaque rounded rectangle is drawn first; SRC_IN then keeps the image only where that
        // shape is, leaving the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0.0f, 0.0f, paint);
        return rounded;
    }
}
