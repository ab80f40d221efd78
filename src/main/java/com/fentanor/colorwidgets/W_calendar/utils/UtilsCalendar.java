/*
 * Reads today's events from the device calendar provider and draws them into three fixed-size
 * widget bitmaps. getAllCalendar queries events that start between local midnight and the end of
 * the day, keeps all-day events and those not yet started, and sorts all-day events first; each
 * getBmCalendar method falls back to it when its events argument is null. The three renderers
 * share drawBg for the background, canvasEvent for each event's colored bar, title and time, and
 * getColor to read colors from the optional ItemWidget with fallbacks. Layout 1 is a 512-pixel
 * square with the day and up to two events, layout 3 is an 800-pixel square list under a date
 * header, and layout 2 is 1086×512 with events on the left and a month grid on the right. Each one
 * ends by masking its bitmap to rounded corners.
 */
package com.fentanor.colorwidgets.W_calendar.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.Nullable;

import com.fentanor.colorwidgets.W_calendar.item.ItemEvent;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.StringIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class UtilsCalendar {
    /**
     * Alpha for secondary text such as event times, the empty-list message, the "more events" line
     * and weekend grid columns; 135 of 255 is about 53% opacity.
     */
    private final static int alpha = 135;

    /**
     * True only when the READ_CALENDAR runtime permission is granted; getAllCalendar returns an
     * empty list otherwise, so every renderer then shows its empty-state text.
     */
    public static boolean checkPer(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns today's events, or an empty list without permission or when the provider returns no
     * cursor or no rows.
     */
    public static ArrayList<ItemEvent> getAllCalendar(Context context) {
        ArrayList<ItemEvent> mListItem = new ArrayList<>();
        if (!checkPer(context)) {
            return mListItem;
        }
        // startTime is local midnight of the current day, taken from the default time zone of
        // Calendar.getInstance().
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        // The window ends 1 ms before the next midnight.
        calendar.add(Calendar.MILLISECOND, 86399999);
        long endTime = calendar.getTimeInMillis();
        // Both bounds are inclusive and are concatenated as plain long values, so no selection
        // arguments are passed to the query.
        String select = "(( dtstart >= " + startTime + " ) AND ( dtstart <= " + endTime + " ))";
        Uri queryUri = CalendarContract.Events.CONTENT_URI;
        // Column order here fixes the cursor indexes 0 to 5 read in the loop below.
        String[] projection = new String[]{
                CalendarContract.Events.TITLE
                , CalendarContract.Events.DESCRIPTION
                , CalendarContract.Events.DTSTART
                , CalendarContract.Events.DTEND
                , CalendarContract.Events.ALL_DAY
                , CalendarContract.Events.DISPLAY_COLOR};
        ContentResolver contentResolver = context.getContentResolver();
        // ContentResolver.query may return null, which is why the cursor is checked before use.
        Cursor cursor = contentResolver.query(queryUri, projection, select, null, null);
        if (cursor != null) {
            // The count check ensures moveToFirst lands on a real row before the do-while reads
            // it.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String title = cursor.getString(0);
                    String description = cursor.getString(1);
                    long start = cursor.getLong(2);
                    long end = cursor.getLong(3);
                    int allDay = cursor.getInt(4);
                    int color = cursor.getInt(5);
                    // Timed events that started earlier today are dropped; all-day events are kept
                    // whatever their start time.
                    if (allDay == 1 || (start >= System.currentTimeMillis())) {
                        mListItem.add(new ItemEvent(title, description, start, end, allDay, color));
                    }
                } while (cursor.moveToNext());

            }
            cursor.close();
        }
        if (mListItem.size() > 0) {
            // All-day events first, then by start time
            Collections.sort(mListItem, (a, b) -> {
                // b minus a puts allDay 1 ahead of 0; for example an all-day event compared with a
                // timed one gives 1 - 0 = 1, so the all-day event sorts first.
                if (b.getAllDay() != a.getAllDay()) {
                    return (b.getAllDay() - a.getAllDay());
                }
                // Events of the same kind are ordered by start time, earliest first.
                return (int) (a.getStartDate() - b.getStartDate());
            });
        }
        return mListItem;
    }

    /**
     * Maps a Monday-first grid column to its Calendar.DAY_OF_WEEK value. For example, 0 gives
     * MONDAY and 5 gives SATURDAY; 6 and any other value give SUNDAY.
     */
    public static int columnToDayOfWeek(int column) {
        switch (column) {
            case 0:
                return Calendar.MONDAY;
            case 1:
                return Calendar.TUESDAY;
            case 2:
                return Calendar.WEDNESDAY;
            case 3:
                return Calendar.THURSDAY;
            case 4:
                return Calendar.FRIDAY;
            case 5:
                return Calendar.SATURDAY;
            default:
                return Calendar.SUNDAY;
        }
    }

    /**
     * Gives the single-letter header for a Monday-first column: 1 and 3 both give "T", and 5, 6
     * and any other value give "S".
     */
    public static String numToDay(int day) {
        switch (day) {
            case 0: return "M";
            case 1:
            case 3: return "T";
            case 2: return "W";
            case 4: return "F";
            default: return "S";
        }
    }

    /**
     * Maps the calendar's DAY_OF_WEEK to the localized day name from resources.
     */
    private static String getDayName(Context context, Calendar calendar) {
        // Wednesday falls to the default.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY: return context.getString(StringIds.sunday);
            case Calendar.MONDAY: return context.getString(StringIds.monday);
            case Calendar.TUESDAY: return context.getString(StringIds.tuesday);
            case Calendar.THURSDAY: return context.getString(StringIds.thursday);
            case Calendar.FRIDAY: return context.getString(StringIds.friday);
            case Calendar.SATURDAY: return context.getString(StringIds.saturday);
            default: return context.getString(StringIds.wednesday);
        }
    }

    /**
     * Reads a color for the given key from the widget settings, or returns defColor when there is
     * no ItemWidget, as in a preview without settings.
     */
    private static int getColor(@Nullable ItemWidget itemWidget, String key, int defColor) {
        if (itemWidget == null) {
            return defColor;
        }
        return itemWidget.getColor(key, defColor);
    }

    /**
     * Draws the "N more events" line under the first event in layout 1: a fixed-color bar at x 45
     * from y 420 to 460, then the count and text in the clock color at the secondary alpha.
     */
    private static void canvasOtherEvent(Context context, Canvas canvas, Paint paint, int other, @Nullable ItemWidget itemWidget) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(14.0f);
        paint.setColor(Color.parseColor("#9fe1e7"));
        canvas.drawLine(45, 420, 45, 460, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(38);
        int color = getColor(itemWidget, context.getString(StringIds.clockColorKey), Color.BLACK);
        paint.setColor(color);
        // setAlpha follows setColor because setColor replaces the alpha with the color's own.
        paint.setAlpha(alpha);
        canvas.drawText(other + " " + context.getString(StringIds.moreEvents), 65, 456, paint);

    }

    /**
     * Fills the whole canvas: a fixed translucent white with no ItemWidget, otherwise a stored
     * image, a solid color, or the clock-style background drawn by AppUtils when the color is
     * white.
     */
    private static void drawBg(Context context, Canvas canvas, int width, int height, Paint paint, int type, @Nullable ItemWidget itemWidget) {
        if (itemWidget == null) {
            canvas.drawColor(Color.parseColor("#eeffffff"));
        } else {
            Bitmap bmExtend = null;
            int colorBg = itemWidget.getColor(context.getString(StringIds.bgColorKey), Color.parseColor("#F2F4F4F4"));
            // The image is used only when its path contains the background-color key string
            // followed by the layout type (1, 2 or 3), so an image saved for one layout is not
            // drawn on another.
            if (itemWidget.getBgImage() != null && !itemWidget.getBgImage().isEmpty() && itemWidget.getBgImage().contains(context.getString(StringIds.bgColorKey) + type)) {
                // decodeFile can yield null, in which case the color branch below is used instead.
                bmExtend = BitmapFactory.decodeFile(itemWidget.getBgImage());
            }
            if (bmExtend != null) {
                canvas.drawBitmap(bmExtend, null, new Rect(0, 0, width, height), null);
            } else {
                if (colorBg != Color.WHITE) {
                    canvas.drawColor(colorBg);
                } else {
                    AppUtils.drawClockBackground(canvas, width, height, itemWidget, paint);
                }
            }
        }
    }

    /**
     * Draws one event starting at y and returns the height it used: 110 for a timed event with a
     * time line, 50 for an all-day event with only a title; callers add their own spacing to this
     * height.
     */
    private static int canvasEvent(Context context, Canvas canvas, Paint paint, int y, ItemEvent mItem, int replace, @Nullable ItemWidget itemWidget) {
        int h = 110;
        if (mItem.getAllDay() == 1) {
            h = 50;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(14.0f);
        paint.setColor(mItem.getColor());
        canvas.drawLine(45, (float) y, 45, (float) (y + h), paint);

        String title = mItem.getTitle();
        if (title == null || title.isEmpty()) {
            title = context.getString(StringIds.noTitle);
        }
        // replace is the maximum title length; a longer title keeps replace - 2 characters plus
        // "...", so with replace 18 a 25-character title becomes 16 characters plus the ellipsis.
        if (title.length() > replace) {
            title = title.substring(0, replace - 2) + "...";
        }
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(43);
        int color = getColor(itemWidget, context.getString(StringIds.clockColorKey), Color.BLACK);
        paint.setColor(color);
        // The title baseline sits 42 px below the top of the bar.
        canvas.drawText(title, 65, y + 42, paint);
        // Only timed events get the second line with start and end times.
        if (h == 110) {
            StringBuilder timeText = new StringBuilder();
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTimeInMillis(mItem.getStartDate());
            int hour = calendarStart.get(Calendar.HOUR_OF_DAY);
            int min = calendarStart.get(Calendar.MINUTE);
            // getNum pads to two digits, so 9:05 becomes "09:05".
            timeText.append(getNum(hour)).append(":").append(getNum(min));
            // The end time is added only when it is later than the start, giving for example
            // "09:05 - 10:30".
            if (mItem.getEndDate() > mItem.getStartDate()) {
                timeText.append(" - ");
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(mItem.getEndDate());
                hour = calendarEnd.get(Calendar.HOUR_OF_DAY);
                min = calendarEnd.get(Calendar.MINUTE);
                timeText.append(getNum(hour)).append(":").append(getNum(min));
            }
            paint.setTextSize(40);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(alpha);
            // The time baseline at y + 102 keeps the text within the 110 px bar.
            canvas.drawText(timeText.toString(), 65, y + 102, paint);
        }
        return h;
    }

    /**
     * month is a zero-based Calendar.MONTH value; JANUARY to NOVEMBER map to their names and any
     * other value gives December.
     */
    public static String monthToString(Context context, int month){
        switch (month){
            case Calendar.JANUARY: return context.getResources().getString(StringIds.january);
            case Calendar.FEBRUARY: return context.getResources().getString(StringIds.february);
            case Calendar.MARCH: return context.getResources().getString(StringIds.march);
            case Calendar.APRIL: return context.getResources().getString(StringIds.april);
            case Calendar.MAY: return context.getResources().getString(StringIds.may);
            case Calendar.JUNE: return context.getResources().getString(StringIds.june);
            case Calendar.JULY: return context.getResources().getString(StringIds.july);
            case Calendar.AUGUST: return context.getResources().getString(StringIds.august);
            case Calendar.SEPTEMBER: return context.getResources().getString(StringIds.september);
            case Calendar.OCTOBER: return context.getResources().getString(StringIds.october);
            case Calendar.NOVEMBER: return context.getResources().getString(StringIds.november);
            default:return context.getResources().getString(StringIds.december);
        }
    }

    /**
     * Draws the 512×512 layout: day name in the accent color, day-of-month number in large
     * clock-colored text, then the first event and either a second event or a "more events" count.
     */
    public static Bitmap getBmCalendar1(Context context, ArrayList<ItemEvent> events, @Nullable ItemWidget itemWidget) {
        Calendar calendar = Calendar.getInstance();
        int dayInt = calendar.get(Calendar.DAY_OF_MONTH);

        String dayName = getDayName(context, calendar).toUpperCase();
        String dayNum = dayInt + "";
        ArrayList<ItemEvent> mListItem;
        if (events == null) {
            mListItem = getAllCalendar(context);
        } else mListItem = events;
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The font name is resolved under the assets fonts/ folder; with no font the paint keeps
        // the default typeface.
        if (itemWidget != null && itemWidget.getFont() !=null && !itemWidget.getFont().isEmpty()){
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont());
            paint.setTypeface(typeface);
        }
        drawBg(context, canvas, 512, 512, paint, 1, itemWidget);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.7F);
        int color = getColor(itemWidget, context.getString(StringIds.accentColorKey), Color.parseColor("#ea4e3d"));
        paint.setColor(color);
        paint.setTextSize(43);
        canvas.drawText(dayName, 45, 90, paint);

        paint.setStyle(Paint.Style.FILL);
        color = getColor(itemWidget, context.getString(StringIds.clockColorKey), Color.BLACK);
        paint.setColor(color);
        paint.setTextSize(113);
        canvas.drawText(dayNum, 45, 200, paint);

        // With no events, two lines of secondary-alpha text replace the event area.
        if (mListItem.size() == 0) {
            paint.setTextSize(43);
            color = getColor(itemWidget, context.getString(StringIds.clockColorKey), Color.parseColor("#9c9c9f"));
            paint.setColor(color);
            paint.setAlpha(alpha);
            canvas.drawText(context.getString(StringIds.emptyEvents), 45, 350, paint);
            canvas.drawText(context.getString(StringIds.accentColorKey).toLowerCase(), 45, 400, paint);
        } else {
            int y = 270;
            // The first event starts at y 270 with titles cut to 18 characters.
            int firstHeight = canvasEvent(context, canvas, paint, y, mListItem.get(0), 18, itemWidget);
            if (mListItem.size() > 1) {
                boolean isAllDay = mListItem.get(1).getAllDay() == 1;
                // A second event is drawn at y 370 when the first or the second is all-day;
                // otherwise the count line is drawn with size - 1, so three events with two timed
                // ones first show "2 more events".
                if (firstHeight == 50 || isAllDay) {
                    canvasEvent(context, canvas, paint, y + 100, mListItem.get(1), 18, itemWidget);
                } else {
                    canvasOtherEvent(context, canvas, paint, mListItem.size() - 1, itemWidget);
                }
            }
        }
        // Round the corners by masking with a rounded rectangle
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mask);
        // Earlier steps can leave the paint at the secondary alpha of 135; the mask must be fully
        // opaque or DST_IN would fade the whole widget to that alpha.
        paint.setAlpha(255);
        // Only the mask's alpha matters: inside the rectangle with 60 px corner radii it is
        // opaque, outside it is transparent.
        mCanvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), 60, 60, paint);
        // DST_IN keeps each bitmap pixel scaled by the mask's alpha, so the corners outside the
        // rounded rectangle become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return bitmap;
    }

    /**
     * Formats a value with a leading zero below 10, so 5 gives "05" and 10 gives "10".
     */
    private static String getNum(int val) {
        return val > 9 ? "" + val : "0" + val;
    }

    /**
     * Draws the 800×800 layout: a header of day name, day of month and month name in the accent
     * color, then as many events as fit below it.
     */
    public static Bitmap getBmCalendar3(Context context, ArrayList<ItemEvent> events, @Nullable ItemWidget itemWidget) {
        Calendar cal = Calendar.getInstance();
        String dayName = getDayName(context, cal);
        int dayNum = cal.get(Calendar.DAY_OF_MONTH);
        String month = monthToString(context, cal.get(Calendar.MONTH));
        String head = dayName + ", " + dayNum + " " + month;

        ArrayList<ItemEvent> mListItem = events;
        if (events == null) {
            mListItem = getAllCalendar(context);
        }
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawBg(context, canvas, 800, 800, paint, 3, itemWidget);
        if (itemWidget != null && itemWidget.getFont() !=null && !itemWidget.getFont().isEmpty()){
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont());
            paint.setTypeface(typeface);
        }

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.7f);
        int color = getColor(itemWidget, context.getString(StringIds.accentColorKey), Color.parseColor("#ea4e3d"));
        paint.setColor(color);
        paint.setTextSize(45);
        canvas.drawText(head, 45, 90, paint);

        // With no events, a single centered message is drawn in the middle of the square.
        if (mListItem.size() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(43);
            color = getColor(itemWidget, context.getString(StringIds.clockColorKey), Color.parseColor("#9c9c9f"));
            paint.setColor(color);
            paint.setAlpha(alpha);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(context.getString(StringIds.emptyEventsLarge), 400, 420, paint);
        } else {
            int y = 140;
            for (ItemEvent event : mListItem) {
                // Space a row needs before it is drawn: 65 for all-day and 120 for timed rows,
                // about the drawn height plus margin.
                int neededHeight = (event.getAllDay() == 1) ? 65 : 120;
                // Stops before an event would pass the bottom edge; timed events land at y 140,
                // 288, 436 and 584, and a fifth would need 732 + 120 = 852, so four fit.
                if (y + neededHeight > 800) break;
                // Titles here may be up to 27 characters because the list spans the wider square.
                int h = canvasEvent(context, canvas, paint, y, event, 27, itemWidget);
                y = y + 38 + h;
            }
        }
        // Round the corners by masking with a rounded rectangle
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mask);
        paint.setAlpha(255);
        mCanvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), 60, 60, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return bitmap;
    }

    /**
     * Draws the 1086×512 layout: events listed on the left half and a month grid with today
     * circled on the right, starting at x 574.
     */
    public static Bitmap getBmCalendar2(Context context, ArrayList<ItemEvent> events, @Nullable ItemWidget itemWidget) {
        ArrayList<ItemEvent> mListItem;
        if (events == null) {
            mListItem = getAllCalendar(context);
        } else mListItem = events;
        Bitmap bitmap = Bitmap.createBitmap(1086, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int color;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawBg(context, canvas, 1086, 512, paint, 2, itemWidget);
        if (itemWidget != null && itemWidget.getFont() !=null && !itemWidget.getFont().isEmpty()){
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + itemWidget.getFont());
            paint.setTypeface(typeface);
        }
        if (mListItem.size() == 0) {
            paint.setTextSize(43);
            color = getColor(itemWidget, context.getString(StringIds.clockColorKey), Color.parseColor("#9c9c9f"));
            paint.setColor(color);
            paint.setAlpha(alpha);
            canvas.drawText(context.getString(StringIds.emptyEvents), 45, 256, paint);
            canvas.drawText(context.getString(StringIds.accentColorKey).toLowerCase(), 45, 305, paint);
        } else {
            int y = 50;
            // Events are placed from y 50, each taking its height plus 30 px.
            for (ItemEvent event : mListItem) {
                int h = canvasEvent(context, canvas, paint, y, event, 18, itemWidget);
                y = y + 30 + h;
                // The list stops once the next y passes 382, so timed events fill y 50, 190 and
                // 330 (three) while all-day ones fill 50, 130, 210, 290 and 370 (five).
                if (y > 32 + 350) break;
            }
        }
        // This calendar is both the source of the month name and, after being set to the 1st
        // below, the day counter for the grid.
        Calendar calendar = Calendar.getInstance();
        color = getColor(itemWidget, context.getString(StringIds.accentColorKey), Color.parseColor("#ea4e3d"));
        paint.setColor(color);
        paint.setTextSize(43);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(0.7F);
        String text = monthToString(context, calendar.get(Calendar.MONTH)).toUpperCase();
        canvas.drawText(text, 574, 90, paint);
        paint.setTextSize(36);
        // cellCount is the number of grid cells, seven per row with the first row holding day
        // letters. rowHeight is the row spacing in px.
        int firstWeekday = 0, columnWeekday, date, cellCount = 42, rowHeight = 63;
        boolean isFirstDay = true;
        // dayCurrent and monthCurrent are read before the calendar moves, so they keep today's
        // date and month.
        final int dayCurrent = calendar.get(Calendar.DATE);
        final int monthCurrent = calendar.get(Calendar.MONTH);
        // From here on, calendar walks day by day through the month, and firstWeekday is the
        // weekday of the 1st.
        calendar.set(Calendar.DATE, 1);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Number of cells and row height depend on how the month falls on the grid
        final int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (firstWeekday == Calendar.MONDAY && daysInMonth == 28) {
            // A 28-day February starting on a Monday gets 35 cells: the header plus four weeks,
            // spaced 72 px apart so the last row lands at 90 + 5 × 72 = 450.
            cellCount = 35;
            rowHeight = 72;
        } else if ((firstWeekday == Calendar.SATURDAY && daysInMonth == 31) || (firstWeekday == Calendar.SUNDAY && daysInMonth >= 30)) {
            // A month needing six weeks (31 days from Saturday, 30 or 31 from Sunday) gets 49
            // cells at 56 px, with the last row at 90 + 7 × 56 = 482. The default of 42 cells at
            // 63 px ends at 90 + 6 × 63 = 468.
            cellCount = 49;
            rowHeight = 56;
        }
        int row = 0;
        boolean isToday = false;
        // Cells go left to right in rows of seven; x is 574 + col × 72 and the baseline is 90 +
        // row × rowHeight.
        for (int i = 0; i < cellCount; i++) {
            // The color is reset for every cell because the today cell switches the paint to
            // white.
            color = getColor(itemWidget, context.getString(StringIds.clockColorKey), Color.parseColor("#9c9c9f"));
            paint.setColor(color);
            isToday = false;
            int col = i % 7;
            // Columns 5 and 6 are Saturday and Sunday in the Monday-first grid and are dimmed.
            if (col == 5 || col == 6) {
                paint.setAlpha(alpha);
            } else {
                paint.setAlpha(255);
            }
            if (col == 0) {
                // row counts rows from 1, and row 1 is the weekday header.
                row += 1;
            }
            if (row == 1) {
                text = numToDay(i);
            } else {
                text = "";
                // Blank cells are skipped until the column's weekday matches the 1st; for a month
                // starting on Wednesday, row 2 leaves columns 0 and 1 empty and puts "1" in column
                // 2.
                if (isFirstDay) {
                    columnWeekday = columnToDayOfWeek(col);
                    if (firstWeekday == columnWeekday) {
                        date = calendar.get(Calendar.DATE);
                        isToday = (date == dayCurrent);
                        text = "" + date;
                        calendar.add(Calendar.DATE, 1);
                        isFirstDay = false;
                    }
                } else if (monthCurrent == calendar.get(Calendar.MONTH)) {
                    date = calendar.get(Calendar.DATE);
                    isToday = (date == dayCurrent);
                    text = "" + date;
                    calendar.add(Calendar.DATE, 1);
                }
            }
            if (!text.isEmpty()) {
                if (isToday) {
                    paint.setStyle(Paint.Style.FILL);
                    color = getColor(itemWidget, context.getString(StringIds.accentColorKey), Color.parseColor("#ea4e3d"));
                    paint.setColor(color);
                    // The accent circle of radius 34 is centered about 12 px above the text
                    // baseline and 20 px right of the cell's left edge, behind the white date.
                    canvas.drawCircle(574 + 20 + (col * 72), 78 + row * rowHeight, 34f, paint);
                    paint.setColor(Color.WHITE);
                }
                boolean isSingleDigit = (text.length() == 1);
                // Single-digit dates move 10 px right so they sit near the middle of the space a
                // two-digit date takes.
                canvas.drawText(text, isSingleDigit ? 574 + 10 + (col * 72) : 574 + (col * 72), 90 + row * rowHeight, paint);
            }
        }
        // Round the corners by masking with a rounded rectangle
        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas mCanvas = new Canvas(mask);
        paint.setAlpha(255);
        mCanvas.drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), 60, 60, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return bitmap;
    }

}
