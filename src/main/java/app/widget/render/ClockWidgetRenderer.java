/*
 * Renders a clock widget into a bitmap. renderWidgetWithStyle passes the widget's stored style to
 * renderWidget. renderWidget reads the time from a Calendar, creates an 800-pixel-wide canvas,
 * paints either a saved image or a generated background, and calls one drawStyle method chosen by
 * clockStyle. It then masks the result to a rounded rectangle. Every helper draws with one shared
 * Paint whose state carries over between calls: drawText resets color, size and alpha each time,
 * but alignment and typeface persist unless a new one is given. getDefaultColors is separate and
 * only builds a palette list.
 */
package app.widget.render;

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
import android.os.Build;

import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.W_weather.item.Hourly;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.item.Temp;
import com.fentanor.colorwidgets.W_weather.item.Weather;
import com.fentanor.colorwidgets.W_weather.utils.UtilsWeather;
import com.fentanor.colorwidgets.item.ItemColorDefault;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.StringIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds only static methods and no fields, so every call works from its arguments, the stored
 * preferences and the current clock.
 */
public class ClockWidgetRenderer {

    /**
     * Turns a zone offset in milliseconds into text: whole hours, plus ":" and minutes only when
     * minutes are non-zero. For -19800000, the sign becomes "-" and the value 19800000; hours are
     * 19800000 / 3600000 = 5 and minutes are 1800000 / 60000 = 30, giving "-5:30". Positive
     * offsets get no "+", and zero gives "0".
     */
    private static String formatGmtOffset(int offsetMillis) {
        String sign = "";
        // The offset is made positive first so that the division and remainder below both work on
        // a non-negative value and the sign appears only once, in front.
        if (offsetMillis < 0) {
            sign += "-";
            offsetMillis *= -1;
        }
        int hours = offsetMillis / (60 * 60_000);
        int minutes = (offsetMillis % (60 * 60_000)) / 60_000;
        if (minutes == 0) return sign + hours;
        return sign + hours + ":" + minutes;
    }

    /**
     * Draws a black rounded tile, centers the text in it, then lays a vertical gradient over the
     * lower half of the tile.
     */
    private static void drawGlassLabel(Context context, Canvas canvas, Paint paint, String text, int textSize, int color,
                                       String typeface, float left, float top, float width, float height) {
        float right = left + width;
        float bottom = top + height;
        RectF rect = new RectF(left, top, right, bottom);
        // The gradient below runs from the tile's top to its bottom, but only this lower-half
        // rectangle is filled, so only the second half of the gradient shows.
        RectF bottomRect = new RectF(left, top + height / 2f, right, bottom);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rect, 15, 15, paint);
        // The size is set before drawText so that descent and ascent are measured at the size that
        // will be drawn; subtracting half their sum from the center gives a baseline that centers
        // the glyphs vertically.
        paint.setTextSize(textSize);
        drawText(context, text, canvas, paint, left + width / 2f, top + height / 2f -
                ((paint.descent() + paint.ascent()) / 2f), textSize, Color.alpha(color), color, typeface, Paint.Align.CENTER);
        int[] colors = {Color.parseColor("#84ffffff"), Color.parseColor("#00ffffff")};
        Shader shader = new LinearGradient(left, top, left, bottom, colors, null, Shader.TileMode.MIRROR);
        // With a shader set, the paint's color is ignored except for its alpha, so the alpha that
        // drawText left on the paint still scales the gradient.
        paint.setShader(shader);
        canvas.drawRect(bottomRect, paint);
        // The shader must be cleared, or every later fill drawn with this shared paint would use
        // the gradient.
        paint.setShader(null);
    }

    /**
     * Draws the pin image with the battery percentage centered over it. The image height keeps a
     * 266:486 ratio to size; for size 140 that is 37240 / 486 = 76 pixels.
     */
    public static void drawBatteryInfo(Context context, Canvas canvas, Paint paint, int x, int y, int size, int appwidgetSize, ItemWidget itemWidget) {
        int scaledSize = size * 266;
        int height = scaledSize / 486;
        // The asset bitmap is stretched into the rectangle from (x, y) to (x + size, y + height).
        canvas.drawBitmap(AppUtils.loadAssetBitmap(context, "image/ic_pin.png"), null, new Rect(x, y, x + size, y + height), null);
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without leaving a receiver behind. From API 34 on, the not-exported flag is
        // passed explicitly.
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED)
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int battery = 100;
        if (intent != null) {
            // The level is scaled to a percentage; level 57 at scale 100 gives 5700 / 100 = 57. If
            // both extras are missing, -100 / -1 gives 100. With no intent at all, the value stays
            // at 100.
            battery = (int) ((float) (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100) / intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // A typeface is loaded only when the widget names a font; otherwise the paint keeps
        // whatever typeface it had. The text color is not set here either, so it comes from the
        // paint's current state.
        if (itemWidget.getFont() != null && !itemWidget.getFont().isEmpty()) {
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont()));
        }
        if (appwidgetSize != 2) {
            paint.setTextSize(48);
        } else paint.setTextSize(34);
        // For x 45 and size 140, this gives 45 / 1.3 + 70 = 104.6, truncated to 104.
        int textX = (int) (x / 1.3f + (size / 2));
        // scaledSize / 972 is half the image height (972 = 2 × 486). For y 45 and size 140, that
        // is 45 + 38 = 83, the image's vertical middle, moved down by half the text height.
        int textY = (int) (y + (scaledSize / 972) - ((paint.descent() + paint.ascent()) / 2.0f));
        // A full battery is shown as "100" with no percent sign, so the wider string does not have
        // to fit; any other level gets "%".
        if (battery != 100) canvas.drawText(battery + "%", textX, textY, paint);
        else canvas.drawText("" + battery, textX, textY, paint);
        paint.setShader(null);
    }

    /**
     * In the large layout, the battery pin sits top left, the hour and the minutes are stacked and
     * right-aligned at x 780, and the weekday and date sit at the left. The short layout puts
     * "h:mm" on one line instead.
     */
    private static void drawStyleDefault(Context context, Canvas canvas, Paint paint, int appwidgetSize, int hour, int minute, int day, String dayOfWeek, String month, ItemWidget itemWidget) {
        if (appwidgetSize != 2) {
            drawBatteryInfo(context, canvas, paint, 45, 45, 140, appwidgetSize, itemWidget);
            // The arguments after the coordinates are text size and then alpha. The hour and
            // minute digits use size 400 with alpha 100 out of 255, so they show partly
            // transparent, while the date lines stay opaque.
            drawText(context, hour + "", canvas, paint, 780, 375, 400, 100, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);
            drawText(context, minute + "", canvas, paint, 780, 715, 400, 100, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);
            // The weekday uses the widget's second font; the other lines use the main font.
            drawText(context, dayOfWeek, canvas, paint, 20, 645, 130, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, month + " " + day, canvas, paint, 20, 745, 70, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.LEFT);
        } else {
            drawBatteryInfo(context, canvas, paint, 30, 30, 100, appwidgetSize, itemWidget);
            // In the short layout, the minute is padded to two digits by AppUtils.padTwoDigits and
            // joined to the hour with a colon.
            drawText(context, hour + ":" + AppUtils.padTwoDigits(minute), canvas, paint, 780, 280, 250, 100, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);
            drawText(context, dayOfWeek, canvas, paint, 30, 285, 90, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, month + " " + day, canvas, paint, 30, 350, 45, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.LEFT);
        }
    }

    /**
     * Draws the time centered, the GMT offset at top left, the weekday at top right and "month,
     * day" centered below. For an offset of 19800000, the label reads "GMT 5:30".
     */
    private static void drawStyleOffset(Context context, Canvas canvas, Paint paint, int appwidgetSize, int hour, int minute, int day, String dayOfWeek, String month, int offsetMillis, ItemWidget itemWidget) {
        String time = hour + ":" + AppUtils.padTwoDigits(minute);
        String offset = "GMT " + formatGmtOffset(offsetMillis);
        String dateText = month + ", " + day;
        if (appwidgetSize != 2) {
            // The x of 400 is the horizontal middle of the 800-pixel canvas, so centered text is
            // aligned on it.
            drawText(context, time, canvas, paint, 400, 507, 260, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
            drawText(context, offset, canvas, paint, 30, 100, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            // Right alignment at x 770 keeps the weekday 30 pixels from the right edge, mirroring
            // the offset label at x 30 on the left.
            drawText(context, dayOfWeek, canvas, paint, 770, 100, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, dateText, canvas, paint, 400, 755, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
        } else {
            drawText(context, time, canvas, paint, 400, 280, 250, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
            drawText(context, offset, canvas, paint, 30, 60, 45, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, dayOfWeek, canvas, paint, 770, 60, 45, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, dateText, canvas, paint, 400, 350, 45, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
        }
    }

    /**
     * Draws a large left-aligned time with the location name and date above it. When name is null,
     * the date moves up into the name's slot at the larger size.
     */
    private static void drawStyleLocation(Context context, Canvas canvas, Paint paint, int appwidgetSize, int hour, int minute, int day, String dayOfWeek, String month, String name, ItemWidget itemWidget) {
        String time = hour + ":" + AppUtils.padTwoDigits(minute);
        String date = dayOfWeek + ", " + month + " " + day;
        if (appwidgetSize != 2) {
            drawText(context, time, canvas, paint, 50, 720, 190, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.LEFT);
            // Only null triggers the fallback. An empty name reaches drawText, which draws
            // nothing, so the name slot stays blank and the date keeps its smaller size and lower
            // position.
            if (name != null) {
                drawText(context, name, canvas, paint, 50, 120, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
                drawText(context, date, canvas, paint, 50, 185, 40, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            } else drawText(context, date, canvas, paint, 50, 120, 60, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
        } else {
            drawText(context, time, canvas, paint, 30, 330, 120, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.LEFT);
            if (name != null) {
                drawText(context, name, canvas, paint, 30, 70, 50, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
                drawText(context, date, canvas, paint, 30, 120, 35, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            } else {
                drawText(context, date, canvas, paint, 30, 80, 50, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            }
        }
    }

    /**
     * Draws two translucent rounded tiles with the two-digit hour and minute centered in them. In
     * the large layout, the date line and an optional name are drawn below and above the tiles.
     */
    private static void drawStyleSplit(Context context, Canvas canvas, Paint paint, int appwidgetSize, int hour, int minute, int day, String dayOfWeek, String month, String name, ItemWidget itemWidget) {
        RectF leftRect;
        RectF rightRect;
        float centerY;
        int textSize;
        paint.setColor(Color.parseColor("#44ffffff"));
        if (appwidgetSize != 2) {
            leftRect = new RectF(40, 230, 380, 570);
            rightRect = new RectF(420, 230, 760, 570);
            // Both tiles share top and height, so either one gives the same center: 230 + 340 / 2
            // = 400 here, and 40 + 297 / 2 = 188.5 in the short layout.
            centerY = leftRect.top + (leftRect.height() / 2f);
            textSize = 230;
        } else {
            leftRect = new RectF(82, 40, 380, 337);
            rightRect = new RectF(420, 40, 718, 337);
            centerY = rightRect.top + (rightRect.height() / 2f);
            textSize = 200;
        }
        canvas.drawRoundRect(leftRect, 40, 40, paint);
        canvas.drawRoundRect(rightRect, 40, 40, paint);
        paint.setTextSize(textSize);
        // Measured after setting textSize, so descent and ascent match the digit size. One
        // baseline serves both tiles.
        float baseY = centerY - ((paint.descent() + paint.ascent()) / 2f);
        drawText(context, AppUtils.padTwoDigits(hour), canvas, paint, leftRect.left + leftRect.width() / 2f, baseY, textSize, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
        drawText(context, AppUtils.padTwoDigits(minute), canvas, paint, rightRect.left + rightRect.width() / 2f, baseY, textSize, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
        if (appwidgetSize != 2) {
            String dateText = dayOfWeek + ", " + month + " " + day;
            paint.setTextSize(70);
            // The date is centered on the line y = 685 by the same baseline rule and drawn with
            // alpha 200 out of 255. The name below uses y = 115, above the tiles.
            drawText(context, dateText, canvas, paint, 400, 685 - ((paint.descent() + paint.ascent()) / 2f), 70, 200, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
            if (name != null && !name.isEmpty()) {
                drawText(context, name, canvas, paint, 400, 115 - ((paint.descent() + paint.ascent()) / 2f), 70, 200, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
            }
        }
    }

    /**
     * Like the split style, but the tiles are filled with the text color, and the digits and a
     * horizontal band are cut out of them so the background shows through.
     */
    private static void drawStyleSplitCut(Context context, Canvas canvas, Paint paint, int appwidgetSize, int hour, int minute, int day, String dayOfWeek, String month, String name, ItemWidget itemWidget) {
        RectF leftRect;
        RectF rightRect;
        float centerY;
        int textSize;
        int lineHalfHeight;
        // The tiles get their own full-size layer because the DST_OUT cuts below would also erase
        // the background if drawn straight onto canvas.
        Bitmap tileLayer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tileCanvas = new Canvas(tileLayer);
        // Sets the tile fill to the text color; drawText later resets the color anyway for the
        // cut-out digits.
        paint.setColor(itemWidget.getColorText());
        if (appwidgetSize != 2) {
            leftRect = new RectF(40, 230, 380, 570);
            rightRect = new RectF(420, 230, 760, 570);
            centerY = leftRect.top + (leftRect.height() / 2f);
            textSize = 230;
            lineHalfHeight = 7;
        } else {
            leftRect = new RectF(82, 40, 380, 337);
            rightRect = new RectF(420, 40, 718, 337);
            centerY = rightRect.top + (rightRect.height() / 2f);
            textSize = 200;
            lineHalfHeight = 5;
        }
        tileCanvas.drawRoundRect(leftRect, 40, 40, paint);
        tileCanvas.drawRoundRect(rightRect, 40, 40, paint);
        // Cut a horizontal line and the digits out of the tiles
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The band is 2 × lineHalfHeight tall and centered on the canvas height: 393 to 407 on an
        // 800-high canvas, and 183 to 193 when the height is 377, because 377 / 2 is 188 in
        // integer division.
        tileCanvas.drawRect(new RectF(0, (canvas.getHeight() / 2 - lineHalfHeight), 800, (canvas.getHeight() / 2 + lineHalfHeight)), paint);
        paint.setTextSize(textSize);
        float baseY = centerY - ((paint.descent() + paint.ascent()) / 2f);
        // Under DST_OUT, the glyphs remove layer pixels in proportion to their alpha. drawText
        // forces alpha 255 here, so the digits become fully clear holes.
        drawText(context, AppUtils.padTwoDigits(hour), tileCanvas, paint, leftRect.left + leftRect.width() / 2f, baseY, textSize, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
        drawText(context, AppUtils.padTwoDigits(minute), tileCanvas, paint, rightRect.left + rightRect.width() / 2f, baseY, textSize, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
        // The transfer mode must be cleared before the date and name are drawn, or they would
        // erase instead of paint.
        paint.setXfermode(null);
        if (appwidgetSize != 2) {
            String dateText = dayOfWeek + ", " + month + " " + day;
            paint.setTextSize(70);
            // The date and name go straight onto canvas, not the layer, so no cut is applied to
            // them.
            drawText(context, dateText, canvas, paint, 400, 685 - ((paint.descent() + paint.ascent()) / 2f), 70, 200, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
            if (name != null && !name.isEmpty()) {
                drawText(context, name, canvas, paint, 400, 115 - ((paint.descent() + paint.ascent()) / 2f), 70, 200, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.CENTER);
            }
        }
        // The layer is composited last with default source-over blending, so only its opaque tile
        // areas cover the background.
        canvas.drawBitmap(tileLayer, 0, 0, null);
    }

    /**
     * Draws the hour unpadded and the minute padded to two digits, both right-aligned at x 770.
     * The minute uses the widget's second font.
     */
    private static void drawStyleBigNumbers(Context context, Canvas canvas, Paint paint, int appwidgetSize, int hour, int minute, ItemWidget itemWidget) {
        if (appwidgetSize != 2) {
            drawText(context, hour + "", canvas, paint, 770, 550, 250, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);
            drawText(context, AppUtils.padTwoDigits(minute), canvas, paint, 770, 770, 220, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
        } else {
            drawText(context, hour + "", canvas, paint, 770, 240, 120, 255, itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.RIGHT);
            drawText(context, AppUtils.padTwoDigits(minute), canvas, paint, 770, 337, 100, 255, itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
        }
    }

    /**
     * Draws the hour, minute, day, numeric month and year, each on its own glass tile.
     * renderWidget passes month as a 1-based number, not a name.
     */
    private static void drawStyleTiles(Context context, Canvas canvas, Paint paint, int appwidgetSize, int hour, int minute, int day, int year, int month, ItemWidget itemWidget) {
        if (appwidgetSize != 2) {
            // In the large layout, tile tops of 103.333336 and 546.6667 spread the gaps evenly:
            // (800 − 340 − 150) / 3 = 103.33 above, between and below the two rows.
            drawGlassLabel(context, canvas, paint, hour + "", 220, itemWidget.getColorText(), itemWidget.getFont(), 40, 103.333336f, 340, 340);
            drawGlassLabel(context, canvas, paint, AppUtils.padTwoDigits(minute), 220, itemWidget.getColorText(), itemWidget.getFont(), 420, 103.333336f, 340, 340);
            drawGlassLabel(context, canvas, paint, AppUtils.padTwoDigits(day), 100, itemWidget.getColorText(), itemWidget.getFont(), 40, 546.6667f, 150, 150);
            drawGlassLabel(context, canvas, paint, month + "", 100, itemWidget.getColorText(), itemWidget.getFont(), 230, 546.6667f, 150, 150);
            // The year tile is as wide as the hour and minute tiles (340) so four digits fit; the
            // day and month tiles are 150 wide.
            drawGlassLabel(context, canvas, paint, year + "", 100, itemWidget.getColorText(), itemWidget.getFont(), 420, 546.6667f, 340, 150);
        } else {
            // In the short layout, rows of 180 and 95 leave (377 − 180 − 95) / 3 = 34 pixels for
            // each vertical gap, which matches tops of 34 and 248.
            drawGlassLabel(context, canvas, paint, hour + "", 120, itemWidget.getColorText(), itemWidget.getFont(), 203, 34, 180, 180);
            drawGlassLabel(context, canvas, paint, AppUtils.padTwoDigits(minute), 120, itemWidget.getColorText(), itemWidget.getFont(), 417, 34, 180, 180);
            drawGlassLabel(context, canvas, paint, AppUtils.padTwoDigits(day), 74, itemWidget.getColorText(), itemWidget.getFont(), 159, 248, 95, 95);
            drawGlassLabel(context, canvas, paint, month + "", 74, itemWidget.getColorText(), itemWidget.getFont(), 288, 248, 95, 95);
            drawGlassLabel(context, canvas, paint, year + "", 74, itemWidget.getColorText(), itemWidget.getFont(), 417, 248, 224, 95);
        }
    }

    /**
     * Builds the asset path from the condition's icon code, for example "wea/<icon>.png", and
     * loads it through AppUtils.
     */
    private static Bitmap loadWeatherIcon(Context context, Weather weather) {
        return AppUtils.loadAssetBitmap(context, "wea/" + weather.getIcon() + ".png");
    }

    /**
     * Draws the date and the hour and minute tiles first, then, only when stored weather data is
     * complete, the zone name, high/low, description, temperature and a condition icon.
     */
    private static void drawStyleWeather(Context context, Canvas canvas, Paint paint, int appwidgetSize, int hour, int minute, int day, String dayOfWeek, String month, ItemWidget itemWidget) {
        ItemWeather itemWeather = SharedPrefs.getWeatherData(context);
        RectF leftRect;
        RectF rightRect;
        float centerY;
        int cornerRadius;
        int textSize;
        String dateText = dayOfWeek + ", " + month + " " + day;
        if (appwidgetSize != 2) {
            // Text in this style passes the color's own alpha instead of 255, so a translucent
            // text color stays translucent after drawText calls setAlpha.
            drawText(context, dateText, canvas, paint, 760, 430, 40, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            leftRect = new RectF(40, 40, 380, 380);
            rightRect = new RectF(420, 40, 760, 380);
            centerY = leftRect.top + (leftRect.height() / 2f);
            cornerRadius = 40;
            textSize = 230;
        } else {
            drawText(context, dateText, canvas, paint, 40, 255, 27, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            leftRect = new RectF(40, 40, 220, 220);
            rightRect = new RectF(260, 40, 440, 220);
            centerY = rightRect.top + (rightRect.height() / 2f);
            cornerRadius = 20;
            textSize = 120;
        }
        paint.setColor(Color.parseColor("#44ffffff"));
        canvas.drawRoundRect(leftRect, cornerRadius, cornerRadius, paint);
        canvas.drawRoundRect(rightRect, cornerRadius, cornerRadius, paint);
        paint.setTextSize(textSize);
        float baseY = centerY - ((paint.descent() + paint.ascent()) / 2f);
        drawText(context, AppUtils.padTwoDigits(hour), canvas, paint, leftRect.left + leftRect.width() / 2f, baseY, textSize, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
        drawText(context, AppUtils.padTwoDigits(minute), canvas, paint, rightRect.left + rightRect.width() / 2f, baseY, textSize, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFont(), Paint.Align.CENTER);
        // The clock is already drawn at this point, so missing or partial weather data still
        // leaves a working clock. Checking the daily list for emptiness is what makes get(0) below
        // valid.
        if (itemWeather == null || itemWeather.getCurrent() == null || itemWeather.getHourly() == null || itemWeather.getDaily() == null || itemWeather.getDaily().size() == 0)
            return;
        String timezone = null, temp = null, weatherDesc = null, info = null;
        Bitmap weatherIcon = null;
        // Forecast times from getDt() are compared in whole seconds, so milliseconds are divided
        // by 1000.
        long currentTimeSeconds = System.currentTimeMillis() / 1000L;
        // Use the first hourly forecast that is not in the past
        for (Hourly hourly : itemWeather.getHourly()) {
            // An entry whose time is before now is skipped. If every entry is in the past, all
            // four values stay null and only the timezone is drawn.
            if (hourly.getDt() < currentTimeSeconds) continue;
            try {
                weatherDesc = hourly.getWeather().get(0).getDescription();
                // The fields are filled in order. If a NullPointerException stops the work
                // partway, the fields set before it keep their values.
                temp = UtilsWeather.getTemp(context, hourly.getTemp());
                // The high and low always come from the first daily entry, whichever hourly entry
                // was chosen.
                Temp dailyTemp = itemWeather.getDaily().get(0).getTemp();
                info = "H:" + UtilsWeather.getTemp(context, dailyTemp.getMax()) + " L:" + UtilsWeather.getTemp(context, dailyTemp.getMin());
                weatherIcon = loadWeatherIcon(context, hourly.getWeather().get(0));
                if (weatherIcon == null) {
                    weatherIcon = AppUtils.loadAssetBitmap(context, "wea/aaa.png");
                }
            } catch (NullPointerException ignored) {
                // Values not reached stay null and are skipped when drawing
            }
            // Only the first entry that is not in the past is used, even if reading it failed.
            break;
        }
        if (appwidgetSize != 2) {
            timezone = itemWeather.getTimezone();
            drawText(context, timezone, canvas, paint, 760, 490, 40, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, info, canvas, paint, 760, 550, 40, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, weatherDesc, canvas, paint, 760, 610, 40, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, temp, canvas, paint, 760, 755, 140, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            // leftRect is reused to place the icon: a 340-pixel square below the hour tile here,
            // and a 290-pixel square to the right of the tiles in the short layout.
            leftRect.set(40, 420, 380, 760);
        } else {
            timezone = itemWeather.getTimezone();
            drawText(context, timezone, canvas, paint, 440, 255, 27, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            drawText(context, weatherDesc, canvas, paint, 40, 290, 27, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, info, canvas, paint, 40, 325, 27, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.LEFT);
            drawText(context, temp, canvas, paint, 440, 325, 70, Color.alpha(itemWidget.getColorText()), itemWidget.getColorText(), itemWidget.getFontTvDay(), Paint.Align.RIGHT);
            leftRect.set(480, 43, 770, 333);
        }
        // The icon is drawn stretched into leftRect, and only when a bitmap was loaded.
        if (weatherIcon != null) {
            canvas.drawBitmap(weatherIcon, null, leftRect, null);
        }
    }

    /**
     * Draws one line of text with y as the baseline. It does nothing for null or empty text. The
     * color, alignment, size, alpha and typeface it sets stay on the shared paint after it
     * returns.
     */
    public static void drawText(Context context, String text, Canvas canvas, Paint paint, float x, float y, int textSize, int alpha, int color, String fontAsset, Paint.Align align) {
        if (text == null || text.isEmpty()) return;

        // The color is set before the alpha, so the alpha argument replaces the color's own alpha.
        // Passing 255 makes a translucent color opaque.
        paint.setColor(color);
        // A null align keeps the alignment from the previous call on this paint.
        if (align != null) paint.setTextAlign(align);

        paint.setTextSize(textSize);
        paint.setAlpha(alpha);

        if (fontAsset != null) {
            // A typeface is loaded from assets on each call. With a null fontAsset, the previous
            // typeface is kept, so one font can carry into later calls.
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontAsset));
        }

        canvas.drawText(text, x, y, paint);
    }


    /**
     * Builds a new list of 26 three-color presets on each call, so callers can change it freely.
     * Some entries pass -1 as the second value instead of a parsed color.
     */
    public static ArrayList<ItemColorDefault> getDefaultColors() {
        ArrayList<ItemColorDefault> itemColorDefaults = new ArrayList<>();
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#6CC6F3"), -1, Color.parseColor("#F29BF5")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#fcfa67"), Color.parseColor("#8cfc6b"), Color.parseColor("#54d169")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#feb16d"), Color.parseColor("#e33981"), Color.parseColor("#ba3a69")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#ffa3d5"), Color.parseColor("#d76aff"), Color.parseColor("#7d17a2")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#5ff9ff"), Color.parseColor("#34e3af"), Color.parseColor("#29b58b")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#b9c3ff"), Color.parseColor("#14c1e0"), Color.parseColor("#009fd5")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#e1ff7e"), Color.parseColor("#ff9d00"), Color.parseColor("#e58f52")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#74276c"), Color.parseColor("#c53364"), Color.parseColor("#fd8263")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#274b74"), Color.parseColor("#8233c5"), Color.parseColor("#e863fd")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#574bcd"), Color.parseColor("#2999ad"), Color.parseColor("#41e975")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#363553"), Color.parseColor("#903775"), Color.parseColor("#e8458b")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#5c2774"), Color.parseColor("#335cc5"), Color.parseColor("#637ffd")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#ea5a6f"), Color.parseColor("#de791e"), Color.parseColor("#fccf3a")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#f17b41"), Color.parseColor("#e05ba2"), Color.parseColor("#cd4bc9")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#8929ad"), Color.parseColor("#436aac"), Color.parseColor("#43b7b8")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#276174"), Color.parseColor("#33c58e"), Color.parseColor("#63fd88")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#274b74"), Color.parseColor("#8233c5"), Color.parseColor("#e963fd")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#879af2"), Color.parseColor("#d3208b"), Color.parseColor("#fda000")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#07a3b2"), -1, Color.parseColor("#d9ecc7")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#849b5c"), -1, Color.parseColor("#bfffc7")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#eae5c9"), -1, Color.parseColor("#6cc6cb")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#eef3d2"), -1, Color.parseColor("#fc8884")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#50d5b7"), -1, Color.parseColor("#067d68")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#b51f1a"), -1, Color.parseColor("#f98ef6")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#9fa5d5"), -1, Color.parseColor("#e8f5c8")));
        itemColorDefaults.add(new ItemColorDefault(Color.parseColor("#014871"), -1, Color.parseColor("#a0ebcf")));
        return itemColorDefaults;
    }

    /**
     * Draws one clock widget into a new 800-pixel-wide bitmap and returns it. The height is 377
     * when appwidgetSize is 2 and 800 otherwise. Every drawStyle method gets appwidgetSize, and
     * their "!= 2" tests choose between the 800x800 and the 800x377 layouts.
     */
    public static Bitmap renderWidget(Context context, int appwidgetSize, int clockStyle, ItemWidget itemWidget) {
        // Stays null without an ItemTimeShow. The location and split styles handle a null name by
        // leaving it out or moving the date up.
        String timezoneName = null;
        ItemTimeShow itemTimeShow = itemWidget.getItemTimeShow();
        Calendar calendar = Calendar.getInstance();
        if (itemTimeShow != null) {
            timezoneName = itemTimeShow.shortname;
            // Style 7, the weather style, always uses the device's default zone, even when the
            // widget names another zone.
            if (clockStyle != 7) {
                calendar.setTimeZone(TimeZone.getTimeZone(itemTimeShow.name));
            }
        }

        // Calendar.HOUR runs from 0 to 11; a 12-hour clock shows noon and midnight as 12.
        int hour = calendar.get(Calendar.HOUR);
        // 00:30 gives HOUR 0, shown as 12. 13:05 gives 1.
        if (hour == 0) hour = 12;
        // The 24-hour setting replaces the value with HOUR_OF_DAY, so 00:30 shows 0 and 13:05
        // shows 13. The 0-to-12 fix above does not apply.
        if (SharedPrefs.isTimeFormat24h(context)) {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        int minute = calendar.get(Calendar.MINUTE);
        // Styles 0, 3 and 7 get this full weekday label; styles 1, 2 and 4 get the short name from
        // getWeekdayShortName instead.
        String dayOfWeek = AppUtils.getWeekdayLabel(calendar.get(Calendar.DAY_OF_WEEK), context);
        String month = AppUtils.getMonthName(calendar.get(Calendar.MONTH), context);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int appHeight;
        // Only size 2 is the short 800x377 layout. Every other size, including 3, renders 800x800.
        if (appwidgetSize == 2) {
            appHeight = 377;
        } else {
            appHeight = 800;
        }
        Bitmap outputBitmap = Bitmap.createBitmap(800, appHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(outputBitmap);
        Bitmap bgBitmap = null;
        // A saved image is used only when its path contains the background key string followed by
        // this widget size, so an image picked for one size is not stretched into another.
        if (itemWidget.getBgImage() != null && !itemWidget.getBgImage().isEmpty() && itemWidget.getBgImage().contains(context.getString(StringIds.bgImageKey) + appwidgetSize)) {
            // decodeFile yields null when the file can't be decoded, which drops to the generated
            // background below.
            bgBitmap = BitmapFactory.decodeFile(itemWidget.getBgImage());
        }
        if (bgBitmap == null) {
            AppUtils.drawClockBackground(canvas, 800, appHeight, itemWidget, paint);
        } else {
            // The image is stretched to the full canvas without keeping its aspect ratio.
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 800, appHeight), null);
        }
        // Any clockStyle outside 0 to 7 draws no foreground, leaving just the background with
        // rounded corners.
        switch (clockStyle) {
            case 0:
                drawStyleDefault(context, canvas, paint, appwidgetSize, hour, minute, day, dayOfWeek, month, itemWidget);
                break;
            case 1:
                // The shown zone's offset from GMT now, in milliseconds, daylight saving included.
                drawStyleOffset(context, canvas, paint, appwidgetSize, hour, minute, day, AppUtils.getWeekdayShortName(calendar.get(Calendar.DAY_OF_WEEK), context), month, calendar.getTimeZone().getOffset(calendar.getTimeInMillis()), itemWidget);
                break;
            case 2:
                drawStyleLocation(context, canvas, paint, appwidgetSize, hour, minute, day, AppUtils.getWeekdayShortName(calendar.get(Calendar.DAY_OF_WEEK), context), month, timezoneName, itemWidget);
                break;
            case 3:
                drawStyleSplit(context, canvas, paint, appwidgetSize, hour, minute, day, dayOfWeek, month, timezoneName, itemWidget);
                break;
            case 4:
                drawStyleSplitCut(context, canvas, paint, appwidgetSize, hour, minute, day, AppUtils.getWeekdayShortName(calendar.get(Calendar.DAY_OF_WEEK), context), month, timezoneName, itemWidget);
                break;
            case 5:
                drawStyleBigNumbers(context, canvas, paint, appwidgetSize, hour, minute, itemWidget);
                break;
            case 6:
                // Calendar.MONTH starts at 0, so 1 is added to show January as 1.
                drawStyleTiles(context, canvas, paint, appwidgetSize, hour, minute, day, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, itemWidget);
                break;
            case 7:
                drawStyleWeather(context, canvas, paint, appwidgetSize, hour, minute, day, dayOfWeek, month, itemWidget);
                break;
        }
        // Mask the result to a rounded rectangle
        Bitmap mask = Bitmap.createBitmap(outputBitmap.getWidth(), outputBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mask);
        // Forces the mask shape fully opaque whatever alpha the last style left on the shared
        // paint, so the content inside the corners keeps its full strength.
        paint.setAlpha(255);
        if (appwidgetSize == 3) {
            mCanvas.drawRoundRect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight(), 60, 60, paint);
        } else {
            // The corner radius scales with the height: 60 × 800 / 512 = 93 for the square layout
            // and 60 × 377 / 512 = 44 for the short one. Size 3 uses a fixed 60 instead.
            int roundCorner = 60 * outputBitmap.getHeight() / 512;
            mCanvas.drawRoundRect(0, 0, outputBitmap.getWidth(), outputBitmap.getHeight(), roundCorner, roundCorner, paint);
        }
        // DST_IN keeps destination pixels only where the mask is opaque, so everything outside the
        // rounded rectangle becomes transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        // Clears the transfer mode so the paint does not keep DST_IN after this call.
        paint.setXfermode(null);
        return outputBitmap;
    }

    /**
     * Uses the clock style stored on the widget, so callers only choose the size.
     */
    public static Bitmap renderWidgetWithStyle(Context context, int appwidgetSize, ItemWidget itemWidget) {
        return renderWidget(context, appwidgetSize, itemWidget.getColorClockStyle(), itemWidget);
    }
}
