/*
 * Renders an 800 by 800 analog clock face into a bitmap for a widget, using one of fifteen
 * numbered styles. renderClockFace reads the current time, in a configured time zone when one is
 * set, and paints a background unless the style supplies its own. It then calls one style method
 * and masks the result to a circle or a rounded square. The style methods end by calling
 * drawHands, so the hands sit on top of their decorations. One Paint is shared by every call
 * within a render, so each method sets the paint fields it relies on rather than trusting what
 * earlier calls left behind.
 */
package analogclock;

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

import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.StringIds;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Static drawing helpers only, with no fields; every coordinate assumes the 800 pixel canvas made
 * in renderClockFace, with its center at 400, 400.
 */
public class ClockFaceDrawer {
    /**
     * Draw the day of month and the weekday.
     */
    private static void drawDate(Context context, Canvas canvas, Paint paint, int dayOfMonth, String dayOfWeek, ItemWidget itemWidget) {
        // The typeface is loaded from assets on each call when a font name is set; otherwise the
        // paint keeps whatever typeface it already has.
        if (itemWidget.getFont() != null)
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        paint.setColor(itemWidget.getColor(context.getString(StringIds.clockColorKey), Color.WHITE));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(65);

        // The day of month goes right of center on baseline 415 and the weekday text sits centered
        // above the pivot; both are drawn before the ticks and hands, which paint over them where
        // they overlap.
        canvas.drawText(dayOfMonth + "", 600, 400 + 15, paint);
        canvas.drawText(dayOfWeek, 400, 240, paint);
    }

    /**
     * Same paint setup as drawDate, but spreads the text out: day of month on the right and
     * weekday on the left, both on baseline 415, with the label centered at the top and skipped
     * when null.
     */
    private static void drawDateWithLabel(Context context, Canvas canvas, Paint paint, int dayOfMonth, String dayOfWeek, String label, ItemWidget itemWidget) {
        if (itemWidget.getFont() != null)
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        paint.setColor(itemWidget.getColor(context.getString(StringIds.clockColorKey), Color.WHITE));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(65);

        canvas.drawText(dayOfMonth + "", 600, 415, paint);
        canvas.drawText(dayOfWeek, 200, 415, paint);
        if (label != null) canvas.drawText(label, 400, 240, paint);
    }

    /**
     * Draw the hour and minute hands.
     *
     * @param canvas canvas to draw onto
     * @param paint  our Paint
     * @param hour   hour number
     * @param minute minute number
     */
    private static void drawHands(Canvas canvas, Paint paint, int hour, int minute) {
        // The hands are drawn at this fixed center while rotations pivot on the canvas center; the
        // two agree only because the bitmap is 800 wide and tall.
        final int center = 400;
        // The soft shadow applies to both hand bars and is cleared before the center cap is drawn.
        paint.setShadowLayer(10, 0, 0, Color.parseColor("#55000000"));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6);

        // minute hand
        canvas.save();
        // Degrees clockwise from 12 o'clock at 6 per minute; minute 45 gives 270, pointing at 9.
        int minuteAngle = (6 * minute);
        canvas.rotate(minuteAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        // A short stroke from the pivot up to y 340 joins the cap to the bottom end of the bar
        // drawn next.
        canvas.drawLine(center, center, center, center - 60, paint);
        int length = 320;
        float halfWidth = 11;
        float left = center - halfWidth;
        float top = center - length;
        float right = center + halfWidth;
        float bottom = 340;
        // The minute bar spans y 80 to 340 and is 22 wide; a corner radius of 11, half the width,
        // makes both ends fully round.
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rectF, 11, 11, paint);

        // hour hand
        canvas.rotate((((hour * 60) + minute)) / 2 - minuteAngle, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawLine(center, center, center, center - 60, paint);
        length = 220;
        halfWidth = 11;
        left = center - halfWidth;
        top = center - length;
        right = center + halfWidth;
        bottom = 340;
        // The hour bar uses the same shape but is shorter, spanning y 180 to 340.
        rectF = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rectF, 11, 11, paint);

        // Undoes both hand rotations, so the center cap and anything drawn later are unrotated.
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        paint.clearShadowLayer();
        // A cap of radius 25 covers the pivot ends of both hands and is drawn without a shadow.
        canvas.drawCircle(center, center, 25, paint);
    }

    private static void drawFittedText(Context context, Canvas canvas, Paint paint, String text, Rect rect) {
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/LeoRoundedPro-Extrabold.otf"));
        paint.setTextSize(100);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The text is measured at size 100, then scaled so that it fills 95 percent of the rect in
        // its tighter dimension. For bounds of 120 by 70 in an 800 square: min(760 / 120, 760 /
        // 70) = min(6.33, 10.86), giving a size of about 633.
        float scale =
                Math.min(
                        (rect.width() * 0.95f) / textBounds.width(),
                        (rect.height() * 0.95f) / textBounds.height()
                );
        paint.setTextSize(100 * scale);
        // Measured again at the final size, because the baseline below needs the scaled height.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The baseline sits half the text height below the canvas middle, whatever the rect's
        // vertical position, so the glyphs are roughly centered vertically on the face.
        float y = 800 / 2 + textBounds.height() / 2;
        float x = rect.exactCenterX();
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Draws all sixty tick marks in the widget's text color and then the hands.
     */
    public static void drawMinuteTicks(Canvas canvas, Paint paint, int hour, int minute, ItemWidget itemWidget) {
        paint.setColor(itemWidget.getColorText());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        canvas.save();
        // Each pass draws one tick at the top of the face and turns the canvas 6 degrees, so tick
        // i lands at i * 6 degrees. Passes 0, 5, ..., 55 draw 40 pixel hour ticks at width 15; the
        // rest draw 20 pixel ticks at width 8.
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                // hour tick
                paint.setStrokeWidth(15);
                canvas.drawLine(400, 40, 400, 80, paint);
            } else {
                paint.setStrokeWidth(8);
                canvas.drawLine(400, 40, 400, 60, paint);
            }
            canvas.rotate(6, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        // Restores the saved matrix before the hands are drawn, rather than relying on sixty turns
        // of 6 degrees adding up to exactly one circle.
        canvas.restore();
        // then draw hands
        drawHands(canvas, paint, hour, minute);
    }

    /**
     * Like drawMinuteTicks, but draws only the twelve hour ticks; the stroke width is set once
     * because every mark shares it.
     */
    public static void drawFiveMinuteMarks(Canvas canvas, Paint paint, int hour, int minute, ItemWidget itemWidget) {
        paint.setColor(itemWidget.getColorText());
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15);

        canvas.save();
        for (int i = 0; i < 60; i++) {
            if (i % 5 == 0) {
                // hour tick
                canvas.drawLine(400, 40, 400, 80, paint);
            }
            canvas.rotate(6, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        canvas.restore();
        // then draw hands
        drawHands(canvas, paint, hour, minute);
    }

    public static void drawPetalBackground(Canvas canvas, Paint paint, int hour, int minute, int color) {
        // A color of -1 selects a built-in default.
        if (color == -1) color = Color.parseColor("#dc456f");
        paint.setColor(color);
        // Low alpha makes the petals translucent, so the areas where they overlap build up a
        // deeper tint.
        paint.setAlpha(60);
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // The rotations accumulate: the totals 0, 45, 135, 270, 450, 675, 945 and 1260 reduce to
        // 0, 45, 135, 270, 90, 315, 225 and 180. That places one petal in each of the eight 45
        // degree directions.
        for (int i = 0; i < 8; i++) {
            canvas.rotate(i * 360 / 8, 800 / 2, 800 / 2);
            // Each circle has radius 200 and is centered 200 above the middle, so it touches both
            // the center and the outer edge.
            canvas.drawCircle(800 / 2, 800 / 4, 800 / 4, paint);
        }
        canvas.restore();
        paint.setColor(255);
        drawHands(canvas, paint, hour, minute);
    }

    /**
     * Draws the numbers 1 to 12 around the rim, each kept upright, then the hands.
     */
    public static void drawNumerals(Context context, Canvas canvas, Paint paint, int hour, int minute, ItemWidget itemWidget) {
        paint.setColor(itemWidget.getColorText());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(80);
        if (itemWidget.getFont() != null)
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        canvas.save();
        Rect rect = new Rect();
        for (int i = 1; i < 13; i++) {
            String numeral = i + "";
            // Turning 30 degrees before drawing puts numeral i at i * 30 degrees, so 12 ends up at
            // the top.
            canvas.rotate(30, canvas.getWidth() / 2, canvas.getHeight() / 2);
            paint.getTextBounds(numeral, 0, numeral.length(), rect);
            // keep the numeral upright around its own center
            canvas.rotate(i * -30, 400, rect.height() / 2 + 40);
            canvas.drawText(numeral, 400, 40 + rect.height(), paint);
            canvas.rotate(i * 30, 400, rect.height() / 2 + 40);
        }
        canvas.restore();

        // then draw hands
        drawHands(canvas, paint, hour, minute);
    }

    public static void drawQuarterNumerals(Context context, Canvas canvas, Paint paint, int hour, int minute, ItemWidget itemWidget) {
        paint.setColor(itemWidget.getColorText());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(350);
        if (itemWidget.getFont() != null)
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        Rect rect = new Rect();
        String numeral = "12";
        paint.getTextBounds(numeral, 0, numeral.length(), rect);
        // The 12 is placed with its top near y 40 using its measured height, and the 6 is placed
        // with its baseline 40 above the bottom edge.
        canvas.drawText(numeral, 400, 40 + rect.height(), paint);
        canvas.drawText("6", 400, 800 - 40, paint);
        paint.getTextBounds("3", 0, "3".length(), rect);
        // The 3 and the 9 sit 150 in from the right and left edges, with the baseline set half
        // their height below center to center them vertically.
        canvas.drawText("3", 800 - 150, 400 + rect.height() / 2, paint);
        paint.getTextBounds("9", 0, "9".length(), rect);
        canvas.drawText("9", 150, 400 + rect.height() / 2, paint);

        // then draw hands
        drawHands(canvas, paint, hour, minute);
    }

    public static void drawVerticalColorBars(Canvas canvas, Paint paint, int hour, int minute) {
        int colors[] = {
                Color.parseColor("#dc456f"),
                Color.parseColor("#e89353"),
                Color.parseColor("#e0d15f"),
                Color.parseColor("#86d59b"),
                Color.parseColor("#0267e3"),
                Color.parseColor("#6517e7"),
        };
        // Each bar runs from its own left edge to the right side of the canvas, and later bars
        // cover earlier ones, so each color shows as a stripe about 133 pixels wide.
        for (int i = 0; i < 6; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * 800f / 6, 0,
                    800, 800, paint);
        }
        drawHands(canvas, paint, hour, minute);
    }

    public static void drawHorizontalColorBars(Canvas canvas, Paint paint, int hour, int minute) {
        int colors[] = {
                Color.parseColor("#dc456f"),
                Color.parseColor("#e89353"),
                Color.parseColor("#e0d15f"),
                Color.parseColor("#86d59b"),
                Color.parseColor("#0267e3"),
                Color.parseColor("#6517e7"),
        };
        for (int i = 0; i < 6; i++) {
            paint.setColor(colors[i]);
            // Same stacking as the vertical bars, turned horizontal: each rect runs from its top
            // edge to the bottom of the canvas.
            canvas.drawRect(0, i * 800f / 6,
                    800, 800, paint);
        }
        drawHands(canvas, paint, hour, minute);
    }

    public static void drawSweepGradientBackground(Canvas canvas, Paint paint, int hour, int minute, int color) {
        if (color == -1) color = Color.parseColor("#249CEC");
        int alpha = 150;
        // The base color is paired with a translucent copy at alpha 150, built from the same red,
        // green and blue.
        int colors[] = {
                color,
                Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)),
                Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)),
                color,
                Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)),
        };
        // Full color at 0 fades to translucent by .25 and stays translucent until .5. The two
        // stops at .5 jump sharply back to full color, which fades again by .75 and holds to the
        // end of the sweep.
        Shader shader = new SweepGradient(400, 400,
                colors,
                new float[]{0, .25f, .5f, .5f, .75f});

        // This face skips the normal background, so white is laid down first and the translucent
        // parts of the gradient blend over white rather than over transparency.
        canvas.drawColor(Color.WHITE);
        paint.setShader(shader);
        canvas.save();
        // A sweep gradient starts at 3 o'clock; the -90 moves that start to 12, and 6 * minute
        // makes it follow the minute hand. At minute 15 the net turn is 0, so the sharp edge sits
        // at 3 o'clock.
        canvas.rotate(6 * minute - 90, canvas.getWidth() / 2, canvas.getHeight() / 2);


        // drawPaint covers the whole canvas whatever the rotation, so turning it leaves no gaps.
        canvas.drawPaint(paint);
        canvas.restore();
        // The shader is cleared so the hands draw in solid white.
        paint.setShader(null);
        // then draw hands
        drawHands(canvas, paint, hour, minute);
    }


    public static void drawGradientWithNumber(Context context, Canvas canvas, Paint paint, int hour, int minute, int dayOfMonth) {
        int colors[] = {
                Color.parseColor("#dc456f"),
                Color.parseColor("#e89353"),
                Color.parseColor("#e0d15f"),
                Color.parseColor("#86d59b"),
                Color.parseColor("#0267e3"),
                Color.parseColor("#6517e7"),
        };
        // A diagonal gradient with evenly spaced colors when positions is null, repeating past the
        // far corner.
        Shader shader = new LinearGradient(0, 0, 800, 800, colors, null, Shader.TileMode.REPEAT);
        paint.setShader(shader);

        Rect faceRect = new Rect(0, 0, 800, 800);
        // The shader is still on the paint, so the digits are filled with the gradient instead of
        // a flat color.
        drawFittedText(context, canvas, paint, dayOfMonth + "", faceRect);
        paint.setShader(null);
        // then draw hands
        drawHands(canvas, paint, hour, minute);
    }

    public static void drawSweepBackground(Canvas canvas, Paint paint, int hour, int minute) {

        // The first and last entries match, so the colors meet without a seam where the sweep
        // closes at 360 degrees.
        int colors[] = {
                Color.parseColor("#dc456f"),
                Color.parseColor("#e89353"),
                Color.parseColor("#e0d15f"),
                Color.parseColor("#86d59b"),
                Color.parseColor("#0267e3"),
                Color.parseColor("#6517e7"),
                Color.parseColor("#dc456f")
        };
        Shader shader = new SweepGradient(400, 400, colors, null);
        paint.setShader(shader);


        canvas.save();
        canvas.rotate(6 * minute - 90, canvas.getWidth() / 2, canvas.getHeight() / 2);


        canvas.drawPaint(paint);
        canvas.restore();
        paint.setShader(null);
        // then draw hands
        drawHands(canvas, paint, hour, minute);
    }

    public static void drawRadialBackground(Canvas canvas, Paint paint, int hour, int minute, int color) {
        if (color == -1) color = Color.parseColor("#dc456f");
        int colors[] = {
                color,
                0,
        };
        // The color fades to fully transparent at radius 400; CLAMP keeps the corners beyond that
        // radius transparent.
        Shader shader = new RadialGradient(400, 400, 400, colors, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawPaint(paint);
        paint.setShader(null);
        // then draw hands
        drawHands(canvas, paint, hour, minute);
    }

    /**
     * Draw the clock face
     *
     * @param context    context
     * @param face       clock face style
     * @param itemWidget widget settings
     * @return bitmap image
     */
    public static Bitmap renderClockFace(Context context, int face, ItemWidget itemWidget) {
        ItemTimeShow itemTimeShow = itemWidget.getItemTimeShow();
        // The calendar starts in the device's default zone; setting a time zone recomputes its
        // fields, and TimeZone.getTimeZone falls back to GMT for an ID it does not recognize.
        Calendar calendar = Calendar.getInstance();
        String label = null;
        if (itemTimeShow != null) {
            label = itemTimeShow.alpha3;
            calendar.setTimeZone(TimeZone.getTimeZone(itemTimeShow.name));
        }
        // HOUR_OF_DAY runs from 0 to 23; drawHands handles either half of the day.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String dayOfWeek = AppUtils.getWeekdayInitial(calendar.get(Calendar.DAY_OF_WEEK), context);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bitmap);
        // The faces listed here paint their own full background. Every other value, including
        // unknown ones, gets the stock background.
        if (face != 7 && face != 8 && face != 9 && face != 11
                && face != 13 && face != 14
                ) {
            Bitmap bitmapBg = null;
            // A custom image is decoded only when its path contains the background key followed by
            // 1. decodeFile returns null for a missing or unreadable file, and that null falls
            // through to the drawn background.
            if (itemWidget.getBgImage() != null && !itemWidget.getBgImage().isEmpty() && itemWidget.getBgImage().contains(context.getString(StringIds.bgImageKey) + "1"))
                bitmapBg = BitmapFactory.decodeFile(itemWidget.getBgImage());
            if (bitmapBg == null)
                AppUtils.drawClockBackground(canvas, 800, 800, itemWidget, paint);
            else
                canvas.drawBitmap(bitmapBg, null, new Rect(0, 0, 800, 800), null);
        }
        // Face values outside 0 to 14 draw no hands, leaving only the background and the mask.
        switch (face) {
            case 0:
                drawMinuteTicks(canvas, paint, hour, minute, itemWidget);
                break;
            case 1:
                drawFiveMinuteMarks(canvas, paint, hour, minute, itemWidget);
                break;
            case 2:
                drawDate(context, canvas, paint, dayOfMonth, dayOfWeek, itemWidget);
                drawMinuteTicks(canvas, paint, hour, minute, itemWidget);
                break;
            case 3:
                drawDate(context, canvas, paint, dayOfMonth, dayOfWeek, itemWidget);
                drawFiveMinuteMarks(canvas, paint, hour, minute, itemWidget);
                break;
            case 4:
                drawNumerals(context, canvas, paint, hour, minute, itemWidget);
                break;
            case 5:
                drawDateWithLabel(context, canvas, paint, dayOfMonth, dayOfWeek, label, itemWidget);
                drawNumerals(context, canvas, paint, hour, minute, itemWidget);
                break;
            case 6:
                drawQuarterNumerals(context, canvas, paint, hour, minute, itemWidget);
                break;
            case 7:
                drawVerticalColorBars(canvas, paint, hour, minute);
                break;
            case 8:
                drawHorizontalColorBars(canvas, paint, hour, minute);
                break;
            case 9:
                drawSweepBackground(canvas, paint, hour, minute);
                break;
            case 10:
                drawHands(canvas, paint, hour, minute);
                break;
            case 11:
                drawSweepGradientBackground(canvas, paint, hour, minute, itemWidget.getColorBgClockTop());
                break;
            case 12:
                drawGradientWithNumber(context, canvas, paint, hour, minute, dayOfMonth);
                break;
            case 13:
                drawRadialBackground(canvas, paint, hour, minute, itemWidget.getColorBgClockTop());
                break;
            case 14:
                drawPetalBackground(canvas, paint, hour, minute, itemWidget.getColorBgClockTop());
                break;
            default:
                break;
        }
        // clip the face to a rounded square or a circle
        Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(maskBitmap);
        // Alpha is set back to opaque because a style may leave it lowered, for example the petal
        // face's 60; with DST_IN, a lower mask alpha would fade the whole face.
        paint.setAlpha(255);
        // A nonzero watch UI id gives a circular face; zero gives a rounded square with corner
        // radius 93.
        if (itemWidget.getWatchUiId() != 0) {
            maskCanvas.drawCircle(800 / 2, 800 / 2, 800 / 2, paint);
        } else {
            maskCanvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 93, 93, paint);
        }

        // DST_IN keeps the face's pixels scaled by the mask's alpha, so everything outside the
        // circle or rounded square becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        // Clears the transfer mode so that later draws with this paint compose normally.
        paint.setXfermode(null);
        return bitmap;
    }

    public static Bitmap renderDefaultFace(Context context, ItemWidget itemWidget) {
        // The widget's stored clock style is passed on as the face number.
        return renderClockFace(context, itemWidget.getColorClockStyle(), itemWidget);
    }
}
