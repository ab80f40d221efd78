/*
 * Renders a countdown widget into an 800-pixel-wide bitmap, 377 high for size 2 and 800 otherwise.
 * getBmCountdown paints the background, calls drawContent for the title, icon and time fields,
 * then cuts the result to a mask shape. drawContent gets years, months, days, hours and minutes
 * from getTimeDiff and places each with drawTime. All helpers share one Paint, so typeface, size,
 * alignment and stroke width carry from one step into the next.
 */
package com.fentanor.colorwidgets.W_count_down.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.fentanor.colorwidgets.utils.IconDrawables;

import java.util.Calendar;

public class UtilsCountdown {

    public static Bitmap getBmCountdown(Context context, final int size, ItemWidget itemWidget) {
        int w = 800, h;
        if (size == 2) h = 377;
        else h = 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bitmap);
        Bitmap bmBg;
        // A stored image is used only when its path contains the bg_color string followed by this
        // size. Otherwise, or if decoding returns null, a flat color is painted instead.
        if (itemWidget.getBgImage() != null && !itemWidget.getBgImage().isEmpty()
                && itemWidget.getBgImage().contains(context.getString(R.string.bg_color) + size)) {
            bmBg = BitmapFactory.decodeFile(itemWidget.getBgImage());
        } else bmBg = null;
        if (bmBg == null) OtherUtils.paintBgColor(canvas, w, h, itemWidget, paint);
        else
            canvas.drawBitmap(bmBg, null, new Rect(0, 0, w, h), null);
        drawContent(context, canvas, paint, size, itemWidget);
        Bitmap bmMark;
        if (size != 2)
            bmMark = OtherUtils.getBitmapFromAsset(context, "mark/im_photo_mark3.png");
        else
            bmMark = OtherUtils.getBitmapFromAsset(context, "mark/im_photo_mark2.png");
        // Alpha is reset to opaque so that only the mask decides the result. DST_IN keeps each
        // canvas pixel scaled by the mask's alpha, but only inside the area the unscaled asset
        // covers.
        paint.setAlpha(255);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmMark, 0, 0, paint);
        paint.setXfermode(null);
        return bitmap;
    }

    private static void drawContent(Context context, Canvas canvas, Paint paint, int size, ItemWidget itemWidget) {
        paint.setColor(itemWidget.getColorText());
        Drawable drawable = null;
        if (itemWidget.getArrIcon() != null)
            drawable = IconDrawables.getIconDrawable(context, itemWidget.getArrIcon(), itemWidget.getColorText());
        if (drawable == null)
            drawable = IconDrawables.getDefaultIconDrawable(context, itemWidget.getColorText());
        String title = itemWidget.getTitleCountdown();
        if (title == null) title = context.getString(R.string.app_name);
        // arr holds years, months, days, hours and minutes, in that order.
        int[] arr = getTimeDiff(itemWidget.getTime());
        if (size != 2) {
            // Square layout: the title is fitted into the top band, the icon sits at y 520 and the
            // Y/M/D row has its baselines at 430.
            drawRectTextFit(context, canvas, paint, title,itemWidget.getFont(), 100, new Rect(40, 40, 760, 240));
            drawDrawable(canvas, paint, drawable, 520, 100);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[0]), "Y", itemWidget.getFontTvDay(), itemWidget.getFont(), 170, 430);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[1]), "M", itemWidget.getFontTvDay(), itemWidget.getFont(), 400, 430);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[2]), "D", itemWidget.getFontTvDay(), itemWidget.getFont(), 630, 430);
            // This save, and the one in the other branch, pairs with the single restore after the
            // if. The translate moves the h/m row to baseline 680 here and 330 in the short
            // layout.
            canvas.save();
            canvas.translate(0, 250);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[3]), "h", itemWidget.getFontTvDay(), itemWidget.getFont(), 300, 430);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[4]), "m", itemWidget.getFontTvDay(), itemWidget.getFont(), 500, 430);
        } else {
            // Short layout: the icon is near the top and the title goes in a bottom box whose
            // center x is 240, not 400.
            drawRectTextFit(context, canvas, paint, title,itemWidget.getFont(), 60, new Rect(20, 210, 460, 365));
            drawDrawable(canvas, paint, drawable, 188, 80);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[0]), "Y", itemWidget.getFontTvDay(), itemWidget.getFont(), 170, 130);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[1]), "M", itemWidget.getFontTvDay(), itemWidget.getFont(), 400, 130);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[2]), "D", itemWidget.getFontTvDay(), itemWidget.getFont(), 630, 130);
            canvas.save();
            canvas.translate(0, 200);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[3]), "h", itemWidget.getFontTvDay(), itemWidget.getFont(), 520, 130);
            drawTime(context, canvas, paint, OtherUtils.setNum(arr[4]), "m", itemWidget.getFontTvDay(), itemWidget.getFont(), 690, 130);
        }
        canvas.restore();

    }

    /**
     * Draws d as a w-by-w square centered at (400, y), with a 4-px line on each side out to x 40
     * and 760, leaving 20 px clear. For w 100 the lines run 40..330 and 470..760.
     */
    public static void drawDrawable(Canvas canvas, Paint paint, Drawable d, int y, int w) {
        int h, center = 400;
        int x1 = center - w / 2, x2 = center + w / 2;
        h = w;
        d.setBounds(new Rect(x1, y - h / 2, x2, y + h / 2));
        d.draw(canvas);
        paint.setStrokeWidth(4);
        canvas.drawLine(40, y, center - 20 - w / 2, y, paint);
        canvas.drawLine(center + 20 + w / 2, y, 760, y, paint);
    }

    /**
     * The baseline is top + (height + textHeight) / 2, measured at txtSize, which puts the glyphs
     * about mid-rect.
     */
    private static void drawRectTextFit(Context context, Canvas canvas,
                                        Paint paint, String text,String font, int txtSize, Rect rect) {
        if(font!=null&&!font.isEmpty())paint.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/"+font));
        paint.setTextSize(txtSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float y = rect.top + (rect.height() + textBounds.height()) / 2;
        // Only text longer than 10 characters is rescaled, to 90% of whichever dimension limits
        // first, so it can shrink or grow. For a 720x200 rect and text measured 1000x70 at size
        // 100, the new size is min(64.8, 257.1) = 64.8.
        if (text.length() > 10) {
            float fittedSize = Math.min(0.9f * rect.width() / textBounds.width() * txtSize,
                    0.9f * rect.height() / textBounds.height() * txtSize);
            paint.setTextSize(fittedSize);
        }
        canvas.drawText(text, rect.exactCenterX(), y, paint);
    }

    /**
     * Draws the number at size 100 with font1, then the label at size 40 with font2, 10 px right
     * of the number. rect.top is negative, so with top -72 and y 430 the label baseline is 368. An
     * empty font keeps the paint's previous typeface.
     */
    private static void drawTime(Context context, final Canvas canvas, final Paint paint, String num, String text,String font1, String font2, int x, int y) {
        if(font1!=null&&!font1.isEmpty())paint.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/"+font1));
        paint.setTextSize(100);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect rect = new Rect();
        paint.getTextBounds(num, 0, num.length(), rect);
        canvas.drawText(num, x, y, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        int labelX = x + rect.width() / 2 + 10, labelY = y + rect.top + 10;
        paint.setTextSize(40);
        if(font2!=null&&!font2.isEmpty())paint.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/"+font2));
        canvas.drawText(text, labelX, labelY, paint);
    }

    /**
     * Returns zeros when the target is in the past or less than a whole minute away, since the
     * division truncates.
     */
    public static int[] getTimeDiff(final long time) {
        long minutesLeft = (time - System.currentTimeMillis()) / 60000;
        if (minutesLeft <= 0) return new int[]{0, 0, 0, 0, 0};
        int[] arr = new int[5];
        long minutesIn360Days = 518400;
        int minutesIn30Days = 43200, minutesPerDay = 24 * 60;
        // 518400 and 43200 are multiples of 1440, so this equals minutesLeft % 1440, the minutes
        // within the last day.
        int remain = (int) (minutesLeft % minutesIn360Days) % minutesIn30Days % minutesPerDay;
        // For example, 576125 minutes is 400 days plus 125 minutes, which gives 2 h 5 m.
        arr[3] = remain / 60;
        arr[4] = remain % 60;
        int day = (int) (minutesLeft / minutesPerDay);
        // The walk starts at January 1 of this year (month 0, day 1) and adds the whole days. So
        // arr[1] is the month index reached and arr[2] is its day minus one. In a 365-day year,
        // 400 days lands on February 5, which gives 1 month and 4 days.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DAY_OF_YEAR, day);
        arr[0] = calendar.get(Calendar.YEAR) - year;
        arr[1] = calendar.get(Calendar.MONTH) - month;
        arr[2] = calendar.get(Calendar.DAY_OF_MONTH) - date;
        // Years are counted as whole 365-day blocks rather than calendar years, so 400 days gives
        // 1.
        if (day < 365) arr[0] = 0;
        else arr[0] = day / 365;
        return arr;
    }

}
