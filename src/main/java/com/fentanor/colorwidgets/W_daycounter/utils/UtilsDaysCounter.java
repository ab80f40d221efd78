/*
 * Renders a day-counter widget bitmap showing the whole days passed since the stored time, with
 * the same canvas sizes, background choice and mask as the countdown. drawContent stacks the day
 * count above the icon line from UtilsCountdown.drawDrawable and puts the title below it. The
 * typeface is set once and shared by all text through one Paint.
 */
package com.fentanor.colorwidgets.W_daycounter.utils;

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
import com.fentanor.colorwidgets.W_count_down.utils.UtilsCountdown;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.fentanor.colorwidgets.utils.IconDrawables;

public class UtilsDaysCounter {

    /**
     * Size 2 gives an 800x377 bitmap, any other value 800x800. The stored image is used only when
     * its path contains bg_color plus the size and it decodes.
     */
    public static Bitmap getBmDayCounter(Context context, final int size, ItemWidget itemWidget) {

        int w = 800, h;
        if (size == 2) h = 377;
        else h = 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bitmap);
        Bitmap bmBg;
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
        // DST_IN at full alpha keeps canvas pixels only where the mask asset is opaque.
        paint.setAlpha(255);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmMark, 0, 0, paint);
        paint.setXfermode(null);
        return bitmap;

    }

    private static void drawContent(Context context, Canvas canvas, Paint paint, int size, ItemWidget itemWidget) {
        paint.setColor(itemWidget.getColorText());
        if (itemWidget.getFont() != null && !itemWidget.getFont().isEmpty())
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        Drawable drawable = null;
        if (itemWidget.getArrIcon() != null)
            drawable = IconDrawables.getIconDrawable(context, itemWidget.getArrIcon(), itemWidget.getColorText());
        if (drawable == null)
            drawable = IconDrawables.getDefaultIconDrawable(context, itemWidget.getColorText());
        String title = itemWidget.getTitleCountdown();
        if (title == null) title = context.getString(R.string.app_name);
        // These are days passed, not days left.
        String days = "" + getDays(itemWidget.getTime());
        if (size != 2) {
            // Square layout: the icon line is at y 400, the count's baseline at 330 above it, and
            // the title is pushed below it.
            UtilsCountdown.drawDrawable(canvas, paint, drawable, 400, 85);
            drawDays(canvas, paint, days, 330, 90);
            drawRectText(canvas,paint,title,340,85,60);
        } else {
            UtilsCountdown.drawDrawable(canvas, paint, drawable, 189, 75);
            drawDays(canvas, paint, days, 140, 60);
            drawRectText(canvas,paint,title,149,60,40);
        }
    }



    /**
     * The baseline lands at y + textHeight + 2 * pd, using a translate inside save/restore. For y
     * 340, pd 60 and a 45-px-tall title, that is 505.
     */
    private static void drawRectText(Canvas canvas,Paint paint,String text,int y,int sizeTitle,int pd){
        paint.setTextSize(sizeTitle);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect rect=new Rect();
        paint.getTextBounds(text,0, text.length(),rect);
        int h=rect.height();
        canvas.save();
        canvas.translate(0,h+2*pd);
        canvas.drawText(text,400,y,paint);
        canvas.restore();
    }

    /**
     * The label is half the number's size, placed 20 px past the number's right edge with its
     * baseline near the top of the digits.
     */
    private static void drawDays(Canvas canvas, Paint paint, String days, int y, int sizeTvDay) {
        paint.setTextSize(sizeTvDay);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect rect = new Rect();
        paint.getTextBounds(days, 0, days.length(), rect);
        canvas.drawText(days, 400, y, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        int x = 400 + 20 + rect.width() / 2, labelY = y + rect.top + 10;
        paint.setTextSize(sizeTvDay / 2);
        canvas.drawText("Days", x, labelY, paint);
    }


    /**
     * Counts whole days from time until now, truncated. A time 3.5 days ago gives 3, and a future
     * time gives 0.
     */
    private static int getDays(long time) {
        long n = (System.currentTimeMillis() - time) / (24 * 60 * 60 * 1000);
        if (n <= 0) n = 0;
        return (int) n;
    }
}
