/*
 * Renders weather widget bitmaps in three sizes from an ItemWeather forecast: 512×512, 1087×512
 * and 1087×1140. Each getBmWeather* call follows the same path. It draws a background chosen by
 * getBackgroundWeather through getTextWeather, then the timezone, a large temperature, an icon, a
 * description and today's high/low. The wider layouts add a row of hourly columns through
 * drawHourWeather, and the tallest adds daily rows through drawDaily. A DST_IN mask then cuts the
 * outline. Every temperature goes through getTemp, which reads the unit preference on each call,
 * and getText separately fetches a URL body as one string.
 */
package com.fentanor.colorwidgets.W_weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.fentanor.colorwidgets.W_weather.item.Daily;
import com.fentanor.colorwidgets.W_weather.item.Hourly;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.item.Temp;
import com.fentanor.colorwidgets.W_weather.item.Weather;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.fentanor.colorwidgets.utils.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;

/**
 * All members are static and keep no fields. Each bitmap call builds its own Canvas and Paint, so
 * no drawing state carries over from one call to the next.
 */
public class UtilsWeather {
    /**
     * Draws one forecast row whose top is y = top. The dt value is in seconds, hence the ×1000. The
     * day must carry at least one weather entry.
     */
    private static void drawDaily(Context context, Canvas canvas, Paint paint, int top, Daily daily) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(daily.getDt() * 1000L);
        paint.setTextSize(42);
        paint.setAlpha(255);
        int baseline = top + 70;
        // Columns are fixed for a 1087-wide canvas: weekday at x=55, icon at 513–574, humidity at
        // 610, high at 805 and low at 962.
        drawText(canvas, AppUtils.getWeekdayName(context, calendar.get(Calendar.DAY_OF_WEEK)), 55, baseline, paint);
        drawText(canvas, getTemp(context, daily.getTemp().getMax()), 805, baseline, paint);
        // Alpha is set after setColor because setColor also replaces the alpha. The low
        // temperature is dimmed to 210 of 255, while the high stays fully opaque.
        paint.setAlpha(210);
        drawText(canvas, getTemp(context, daily.getTemp().getMin()), 962, baseline, paint);
        canvas.drawBitmap(getIcon(context, daily.getWeather().get(0)), null, new Rect(513, top + 17, 574, top + 78), null);
        // Ids are grouped by hundreds. For example, id 500 gives group 5, so the humidity is drawn
        // in light blue at size 35, and id 803 gives group 8, so it is skipped. The color and size
        // changes stay on the shared paint afterwards.
        if (daily.getWeather().get(0).getId() / 100 != 8) {
            paint.setColor(Color.parseColor("#97dcfc"));
            paint.setTextSize(35);
            drawText(canvas, AppUtils.padTwoDigits(daily.getHumidity()) + "%", 610, top + 68, paint);
        }
    }

    /**
     * Draws one hour column whose left edge is x = left and top is y = top, centered at left + 90.
     * The icon moves down by spacing and the temperature by 2 × spacing, so spacing = 20 puts the
     * temperature baseline at top + 245.
     */
    private static void drawHourWeather(Canvas canvas, Paint paint, int left, int top, int spacing, String time, String temperature, Bitmap icon) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(35);
        paint.setAlpha(210);
        // The time label sits dimmed near the top of the column. The temperature and icon below it
        // both shift with spacing.
        drawText(canvas, time, left + 90, top + 62, paint);
        paint.setTextSize(42);
        paint.setAlpha(255);
        drawText(canvas, temperature, left + 90, (top + 205) + (spacing * 2), paint);
        // The icon is a 61×61 square from left+60 to left+121, so for slot 0 it spans x 60–121
        // around the 90 center line.
        canvas.drawBitmap(icon, null, new Rect(left + 60, (top + 86) + spacing, left + 121, (top + 147) + spacing), null);
    }

    private static void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        // A null is drawn as an empty string, so a missing timezone or description leaves a blank
        // area instead of reaching Canvas.drawText with null.
        if (text == null) {
            text = "";
        }
        canvas.drawText(text, x, y, paint);
    }

    private static Bitmap getBackgroundWeather(Context context, ItemWeather itemWeather, int layout) {
        String textWeather;
        boolean night = false;
        // With no current weather entry, the name falls back to id 800 by day, which
        // getTextWeather maps to "sun", giving "im_weather_sun".
        if (itemWeather == null || itemWeather.getCurrent() == null || itemWeather.getCurrent().getWeather() == null || itemWeather.getCurrent().getWeather().size() <= 0) {
            textWeather = "im_weather_" + getTextWeather(800);
        } else {
            textWeather = "im_weather_" + getTextWeather(itemWeather.getCurrent().getWeather().get(0).getId());
            // Night is detected only by an "n" anywhere in the icon code of the first current
            // weather entry.
            night = itemWeather.getCurrent().getWeather().get(0).getIcon().contains("n");
        }
        // The "_2" suffix goes before "_night". For example, rain at night in layout 2 loads
        // "weather/im_weather_rain_2_night.jpg".
        if (layout == 2) {
            textWeather = textWeather + "_2";
        }
        if (night) {
            textWeather = textWeather + "_night";
        }
        return AppUtils.loadAssetBitmap(context, "weather/" + textWeather + ".jpg");
    }

    public static Bitmap getBmWeather(Context context, ItemWeather itemWeather) {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // If any required part is missing or the daily list is empty, nothing is drawn, but the
        // still-transparent bitmap is masked and returned. Daily entry 0 supplies the high/low,
        // hence the non-empty check.
        if (!(itemWeather == null || itemWeather.getCurrent() == null || itemWeather.getHourly() == null || itemWeather.getDaily() == null || itemWeather.getDaily().size() <= 0)) {
            canvas.drawBitmap(getBackgroundWeather(context, itemWeather, 1), null, new Rect(0, 0, 512, 512), null);
            // A translucent dark wash is laid over the photo before any white text is drawn, so
            // text is drawn on top of the darkened image.
            canvas.drawColor(Color.parseColor("#21222222"));
            paint.setColor(Color.WHITE);
            paint.setTextSize(46);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Medium-11.ttf"));
            drawText(canvas, itemWeather.getTimezone(), 55, 90, paint);
            // Forecast dt values are in seconds, so the clock is reduced to seconds before
            // comparing.
            long nowSeconds = System.currentTimeMillis() / 1000;
            boolean headlineDrawn = false;
            float headlineTemp = 0.0f;
            // The first hourly entry in list order whose dt is not before now supplies the
            // headline icon, description and temperature. Each such hour must carry at least one
            // weather entry.
            for (Hourly hourly : itemWeather.getHourly()) {
                if (hourly.getDt() >= nowSeconds) {
                    headlineTemp = hourly.getTemp();
                    canvas.drawBitmap(getIcon(context, hourly.getWeather().get(0)), null, new Rect(55, 290, 110, 345), null);
                    paint.setTextSize(43);
                    drawText(canvas, hourly.getWeather().get(0).getDescription(), 55, 400, paint);
                    Temp temp = itemWeather.getDaily().get(0).getTemp();
                    drawText(canvas, "H:" + getTemp(context, temp.getMax()) + " L:" + getTemp(context, temp.getMin()), 55, 460, paint);
                    headlineDrawn = true;
                    break;
                }
            }
            // Falls back to current conditions when no hour lies ahead. If that is empty too,
            // headlineTemp stays 0 and the big figure reads "0°" (or "32°" imperial).
            if (!(headlineDrawn || itemWeather.getCurrent().getWeather() == null || itemWeather.getCurrent().getWeather().size() <= 0)) {
                canvas.drawBitmap(getIcon(context, itemWeather.getCurrent().getWeather().get(0)), null, new Rect(55, 290, 110, 345), null);
                paint.setTextSize(43);
                drawText(canvas, itemWeather.getCurrent().getWeather().get(0).getDescription(), 55, 400, paint);
                Temp temp = itemWeather.getDaily().get(0).getTemp();
                drawText(canvas, "H:" + getTemp(context, temp.getMax()) + " L:" + getTemp(context, temp.getMin()), 55, 460, paint);
                headlineTemp = itemWeather.getCurrent().getTemp();
            }
            // The large figure is drawn last, after switching to the light typeface at size 140.
            // Its baseline at y=235 sits above the icon drawn at y=290.
            paint.setTextSize(140);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light-08.ttf"));
            drawText(canvas, getTemp(context, headlineTemp), 55, 235, paint);
        }
        // The mask is an ARGB_4444 bitmap of the same size holding one opaque rounded rectangle.
        // Radius = height × 60 / 512, so a 512-high widget gets 60 px corners.
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(mask);
        // Alpha is forced to 255 so the rounded rectangle is fully opaque, whatever the paint was
        // last used for.
        paint.setAlpha(255);
        int radius = (bitmap.getHeight() * 60) / 512;
        maskCanvas.drawRoundRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), radius, radius, paint);
        // DST_IN keeps destination pixels only where the mask has alpha, so the corners outside
        // the rounded rectangle become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        // The transfer mode is cleared so the paint no longer composites with DST_IN.
        paint.setXfermode(null);
        return bitmap;
    }

    /**
     * Same headline as getBmWeather, except the icon, description and high/low are right-aligned
     * at x=1032. An hourly row is added at y=256.
     */
    public static Bitmap getBmWeather2(Context context, ItemWeather itemWeather) {
        Bitmap bitmap = Bitmap.createBitmap(1087, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (!(itemWeather == null || itemWeather.getCurrent() == null || itemWeather.getHourly() == null || itemWeather.getDaily() == null || itemWeather.getDaily().size() <= 0)) {
            canvas.drawBitmap(getBackgroundWeather(context, itemWeather, 2), null, new Rect(0, 0, 1087, 512), null);
            canvas.drawColor(Color.parseColor("#21222222"));
            paint.setColor(Color.WHITE);
            paint.setTextSize(46);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Medium-11.ttf"));
            drawText(canvas, itemWeather.getTimezone(), 55, 90, paint);
            long nowSeconds = System.currentTimeMillis() / 1000;
            boolean headlineDrawn = false;
            float headlineTemp = 0.0f;
            for (Hourly hourly : itemWeather.getHourly()) {
                if (hourly.getDt() >= nowSeconds) {
                    headlineTemp = hourly.getTemp();
                    canvas.drawBitmap(getIcon(context, hourly.getWeather().get(0)), null, new Rect(970, 60, 1025, 115), null);
                    paint.setTextSize(43);
                    // Alignment stays RIGHT until it is reset to LEFT before the large
                    // temperature. drawHourWeather sets CENTER for itself.
                    paint.setTextAlign(Paint.Align.RIGHT);
                    drawText(canvas, hourly.getWeather().get(0).getDescription(), 1032, 172, paint);
                    Temp temp = itemWeather.getDaily().get(0).getTemp();
                    drawText(canvas, "H:" + getTemp(context, temp.getMax()) + " L:" + getTemp(context, temp.getMin()), 1032, 232, paint);
                    headlineDrawn = true;
                    break;
                }
            }
            if (!(headlineDrawn || itemWeather.getCurrent().getWeather() == null || itemWeather.getCurrent().getWeather().size() <= 0)) {
                canvas.drawBitmap(getIcon(context, itemWeather.getCurrent().getWeather().get(0)), null, new Rect(970, 60, 1025, 115), null);
                paint.setTextSize(43);
                paint.setTextAlign(Paint.Align.RIGHT);
                drawText(canvas, itemWeather.getCurrent().getWeather().get(0).getDescription(), 1032, 172, paint);
                Temp temp = itemWeather.getDaily().get(0).getTemp();
                drawText(canvas, "H:" + getTemp(context, temp.getMax()) + " L:" + getTemp(context, temp.getMin()), 1032, 232, paint);
                headlineTemp = itemWeather.getCurrent().getTemp();
            }
            // The row keeps only hours strictly after now in milliseconds. The headline uses dt ≥
            // now in seconds, so an hour whose dt equals the current second can head the widget
            // yet be left out of the row.
            long nowMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            // The counter starts at -1 so the first slot is i=0 at x=0. Slots are 181 px apart, so
            // slot 1 is centered at 271 and slot 2 at 452.
            int i = -1;
            Iterator<Hourly> hours = itemWeather.getHourly().iterator();
            while (hours.hasNext()) {
                Hourly hourly = hours.next();
                if (hourly.getDt() * 1000L > nowMillis) {
                    i++;
                    calendar.setTimeInMillis(hourly.getDt() * 1000L);
                    drawHourWeather(canvas, paint, i * 181, 256, 0, AppUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)), getTemp(context, hourly.getTemp()), getIcon(context, hourly.getWeather().get(0)));
                    // Example: an hour at 06:00 with sunrise at 06:24 gives sinceSunrise = -1440. A "06:24"
                    // sunrise slot then follows the 06:00 slot and repeats that hour's
                    // temperature. Sunrise is tested first, and sunset is checked only when
                    // sunrise does not match. Both come from the current entry.
                    long sinceSunrise = hourly.getDt() - itemWeather.getCurrent().getSunrise();
                    long sinceSunset = hourly.getDt() - itemWeather.getCurrent().getSunset();
                    // An extra slot for sunrise or sunset falling within the hour before this forecast
                    if (sinceSunrise <= 0 && sinceSunrise >= -3600) {
                        i++;
                        calendar.setTimeInMillis(itemWeather.getCurrent().getSunrise() * 1000L);
                        drawHourWeather(canvas, paint, i * 181, 256, 0, AppUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + AppUtils.padTwoDigits(calendar.get(Calendar.MINUTE)), getTemp(context, hourly.getTemp()), AppUtils.loadAssetBitmap(context, "weather/ic_sunrise.png"));
                    } else if (sinceSunset <= 0 && sinceSunset >= -3600) {
                        i++;
                        calendar.setTimeInMillis(itemWeather.getCurrent().getSunset() * 1000L);
                        drawHourWeather(canvas, paint, i * 181, 256, 0, AppUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + AppUtils.padTwoDigits(calendar.get(Calendar.MINUTE)), getTemp(context, hourly.getTemp()), AppUtils.loadAssetBitmap(context, "weather/ic_sunset.png"));
                    }
                    // The stop check runs once per hourly entry, after any extra sunrise or sunset
                    // slot, because i counts both kinds of slot.
                    if (i == 6) {
                        break;
                    }
                }
            }
            paint.setTextSize(140);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light-08.ttf"));
            drawText(canvas, getTemp(context, headlineTemp), 55, 235, paint);
        }
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas maskCanvas = new Canvas(mask);
        paint.setAlpha(255);
        int radius = (bitmap.getHeight() * 60) / 512;
        maskCanvas.drawRoundRect(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight(), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return bitmap;
    }

    /**
     * This layout needs more than six daily entries (size > 6) and otherwise returns the masked,
     * empty bitmap. Its hourly row starts at y=322, with the daily rows below it.
     */
    public static Bitmap getBmWeather3(Context context, ItemWeather itemWeather) {
        Bitmap bitmap = Bitmap.createBitmap(1087, 1140, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (!(itemWeather == null || itemWeather.getCurrent() == null || itemWeather.getHourly() == null || itemWeather.getDaily() == null || itemWeather.getDaily().size() <= 6)) {
            canvas.drawBitmap(getBackgroundWeather(context, itemWeather, 2), null, new Rect(0, 0, 1087, 1140), null);
            canvas.drawColor(Color.parseColor("#21222222"));
            paint.setColor(Color.WHITE);
            paint.setTextSize(46);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Medium-11.ttf"));
            drawText(canvas, itemWeather.getTimezone(), 55, 90, paint);
            long nowSeconds = System.currentTimeMillis() / 1000;
            boolean headlineDrawn = false;
            float headlineTemp = 0.0f;
            for (Hourly hourly : itemWeather.getHourly()) {
                if (hourly.getDt() >= nowSeconds) {
                    headlineTemp = hourly.getTemp();
                    canvas.drawBitmap(getIcon(context, hourly.getWeather().get(0)), null, new Rect(970, 60, 1025, 115), null);
                    paint.setTextSize(43);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    drawText(canvas, hourly.getWeather().get(0).getDescription(), 1032, 172, paint);
                    Temp temp = itemWeather.getDaily().get(0).getTemp();
                    drawText(canvas, "H:" + getTemp(context, temp.getMax()) + " L:" + getTemp(context, temp.getMin()), 1032, 232, paint);
                    headlineDrawn = true;
                    break;
                }
            }
            if (!(headlineDrawn || itemWeather.getCurrent().getWeather() == null || itemWeather.getCurrent().getWeather().size() <= 0)) {
                canvas.drawBitmap(getIcon(context, itemWeather.getCurrent().getWeather().get(0)), null, new Rect(970, 60, 1025, 115), null);
                paint.setTextSize(43);
                paint.setTextAlign(Paint.Align.RIGHT);
                drawText(canvas, itemWeather.getCurrent().getWeather().get(0).getDescription(), 1032, 172, paint);
                Temp temp = itemWeather.getDaily().get(0).getTemp();
                drawText(canvas, "H:" + getTemp(context, temp.getMax()) + " L:" + getTemp(context, temp.getMin()), 1032, 232, paint);
                headlineTemp = itemWeather.getCurrent().getTemp();
            }
            // Two translucent strokes divide the headline, the hourly row and the daily list. The
            // style returns to FILL afterwards because text drawn with STROKE would come out as
            // outlines.
            paint.setColor(Color.parseColor("#50ffffff"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(4.0f);
            canvas.drawLine(55.0f, 317.0f, 1032.0f, 317.0f, paint);
            canvas.drawLine(55.0f, 620.0f, 1032.0f, 620.0f, paint);
            paint.setStyle(Paint.Style.FILL);
            long nowMillis = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            int i = -1;
            Iterator<Hourly> hours = itemWeather.getHourly().iterator();
            while (hours.hasNext()) {
                Hourly hourly = hours.next();
                if (hourly.getDt() * 1000L > nowMillis) {
                    i++;
                    calendar.setTimeInMillis(hourly.getDt() * 1000L);
                    // Spacing 20 moves the icon down 20 px and the temperature 40 px, giving the
                    // taller hourly band between the two divider lines.
                    drawHourWeather(canvas, paint, i * 181, 322, 20, AppUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)), getTemp(context, hourly.getTemp()), getIcon(context, hourly.getWeather().get(0)));
                    long sinceSunrise = hourly.getDt() - itemWeather.getCurrent().getSunrise();
                    long sinceSunset = hourly.getDt() - itemWeather.getCurrent().getSunset();
                    // An extra slot for sunrise or sunset falling within the hour before this forecast
                    if (sinceSunrise <= 0 && sinceSunrise >= -3600) {
                        i++;
                        calendar.setTimeInMillis(itemWeather.getCurrent().getSunrise() * 1000L);
                        drawHourWeather(canvas, paint, i * 181, 322, 20, AppUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + AppUtils.padTwoDigits(calendar.get(Calendar.MINUTE)), getTemp(context, hourly.getTemp()), AppUtils.loadAssetBitmap(context, "weather/ic_sunrise.png"));
                    } else if (sinceSunset <= 0 && sinceSunset >= -3600) {
                        i++;
                        calendar.setTimeInMillis(itemWeather.getCurrent().getSunset() * 1000L);
                        drawHourWeather(canvas, paint, i * 181, 322, 20, AppUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + AppUtils.padTwoDigits(calendar.get(Calendar.MINUTE)), getTemp(context, hourly.getTemp()), AppUtils.loadAssetBitmap(context, "weather/ic_sunset.png"));
                    }
                    if (i == 6) {
                        break;
                    }
                }
            }
            // Day 0 is skipped because it already feeds the headline high/low. Rows start at y=632
            // and are 95 px apart, so day 1 sits at 632 and day 5 at 1012. The break at day 5 caps
            // the list at five rows.
            for (int day = 1; day < itemWeather.getDaily().size(); day++) {
                drawDaily(context, canvas, paint, 632 + ((day - 1) * 95), itemWeather.getDaily().get(day));
                if (day == 5) {
                    break;
                }
            }
            // White is restored because the divider color and drawDaily's light blue humidity
            // color would otherwise carry into the large temperature.
            paint.setColor(Color.WHITE);
            paint.setTextSize(140);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light-08.ttf"));
            drawText(canvas, getTemp(context, headlineTemp), 55, 235, paint);
        }
        // The outline comes from an asset image instead of a rounded rectangle. Its alpha decides
        // which pixels survive DST_IN, and it is drawn at its own size from the origin.
        Bitmap mask = AppUtils.loadAssetBitmap(context, "mark/im_mark_weather3.png");
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return bitmap;
    }

    /**
     * The asset name is the weather's icon code, the same code whose "n" marks night backgrounds.
     */
    private static Bitmap getIcon(Context context, Weather weather) {
        return AppUtils.loadAssetBitmap(context, "weather/" + weather.getIcon() + ".png");
    }

    /**
     * Temperatures arrive in Celsius and are truncated toward zero. Metric 21.7 gives "21°" and
     * -3.6 gives "-3°". Imperial 21.7 × 1.8 + 32 = 71.06 gives "71°".
     */
    public static String getTemp(Context context, float celsius) {
        if (SharedPrefs.isTemperatureMetric(context)) {
            return ((int) celsius) + "°";
        }
        return ((int) ((celsius * 1.8f) + 32.0f)) + "°";
    }

    /**
     * The body is read with the platform default charset, and lines are joined with their
     * separators dropped. Any exception returns "", so an empty result cannot be told apart from a
     * failed request. The call blocks, and on Android's main thread the network error this raises
     * is swallowed into "" as well.
     */
    public static String getText(String url) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new URL(url).openStream()))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
            return sb.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Groups come from id / 100: 2 gives thunderstorm, 3 drizzle, 5 rain and 6 snow. Group 8 gives
     * "sun" only for exactly 800 and "cloud" otherwise. Every other group, for example 741 giving
     * 7, falls to "atmosphere".
     */
    private static String getTextWeather(int id) {
        int group = id / 100;
        if (group == 2) {
            return "thunderstorm";
        }
        if (group == 3) {
            return "drizzle";
        }
        if (group == 5) {
            return "rain";
        }
        if (group != 6) {
            return group != 8 ? "atmosphere" : id == 800 ? "sun" : "cloud";
        }
        return "snow";
    }
}
