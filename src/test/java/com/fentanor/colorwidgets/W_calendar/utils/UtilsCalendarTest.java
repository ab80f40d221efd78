/*
 * Tests UtilsCalendar against a fake provider registered under the CalendarContract authority. The
 * device zone is set so that local time is near noon. The provider filters its static rows by the
 * dtstart bounds it parses from the query's selection, so the tests show which window
 * getAllCalendar asks for and how it then filters and orders events. The third test draws the
 * month bitmap and finds today's accent circle by its pixels.
 */
package com.fentanor.colorwidgets.W_calendar.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.RuntimeEnvironment;

import com.fentanor.colorwidgets.W_calendar.item.ItemEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UtilsCalendarTest {

    /** The calendar provider: answers the widget's dtstart window from its rows. */
    public static class FakeCalendarProvider extends ContentProvider {
        /**
         * Shared by every instance and test, and cleared in setUp. Each row needs one value per
         * projected column, since MatrixCursor rejects rows of another length.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The selection must hold both dtstart bounds in exactly this shape; otherwise the
            // assertion fails with the selection as its message.
            Matcher m = Pattern.compile("dtstart >= (\\d+) \\) AND \\( dtstart <= (\\d+)").matcher(selection);
            assertTrue(selection, m.find());
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                long start = (Long) row[2];
                // Both bounds are inclusive.
                if (start >= Long.parseLong(m.group(1)) && start <= Long.parseLong(m.group(2))) cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private TimeZone savedZone;
    private long midnight;

    @Before
    public void setUp() {
        // a device zone where it is now about noon, so "later today" stays today
        savedZone = TimeZone.getDefault();
        // Chooses a whole-hour offset that makes local time about 12:00. At 03:xx UTC, (12 - 3 +
        // 36) % 24 - 12 = 9 gives "GMT+09:00"; at 20:xx UTC it gives -8, "GMT-08:00". The offset
        // always lies from -12 to +11.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", (12 - utcHour + 36) % 24 - 12)));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // midnight is the start of today in the chosen zone, the base for every event time below.
        midnight = c.getTimeInMillis();

        FakeCalendarProvider.rows.clear();
        // The provider is registered before each test so the widget's queries reach the fake.
        Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
    }

    @After
    public void tearDown() {
        // The default zone is JVM-wide, so it is restored to keep it from leaking into other
        // tests.
        TimeZone.setDefault(savedZone);
    }

    private static void event(String title, long start, int allDay) {
        // Columns in order: title, an empty string, start, end one hour later, all-day flag,
        // colour.
        FakeCalendarProvider.rows.add(new Object[]{title, "", start, start + 3600000L, allDay, Color.BLUE});
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (ItemEvent e : UtilsCalendar.getAllCalendar(app)) titles.add(e.getTitle());
        return titles;
    }

    @Test
    public void eventsOfTheWholeDayAndNoOther() {
        // 86,340,000 ms is 24 h less one minute, so "last minute" sits at 23:59. The window takes
        // midnight through 23:59 and leaves out both the minute before and the next midnight.
        event("yesterday", midnight - 60000, 1);
        event("midnight", midnight, 1);
        event("last minute", midnight + 86340000, 1);
        event("tomorrow", midnight + 86400000, 1);

        assertEquals(List.of("midnight", "last minute"), titles());
    }

    @Test
    public void startedEventsDroppedAllDayFirstThenByStart() {
        long now = System.currentTimeMillis();
        // With local time near noon, now - 1 h and now + 2 h both fall today. "started" is
        // therefore dropped because it already began, not because of the window.
        event("later", now + 7200000, 0);
        event("started", now - 3600000, 0);
        event("soon", now + 3600000, 0);
        event("all day", midnight, 1);

        // All-day events come first, then timed ones by start.
        assertEquals(List.of("all day", "soon", "later"), titles());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void monthGridCirclesToday() {
        Bitmap bm = UtilsCalendar.getBmCalendar2(app, new ArrayList<>(), null);

        // where today sits in a Monday-first grid whose rows share the height the weeks need
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Maps Calendar's Sunday=1 to Saturday=7 onto a Monday-first column: Monday (2) gives 0
        // and Sunday (1) gives 6.
        int firstCol = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Weeks needed, rounded up. Take a 31-day month starting on Wednesday: firstCol is 2, (2 +
        // 31 + 6) / 7 = 5 weeks and rowHeight is 63. On the 15th, cell is 16 and the expected
        // point is x = 594 + 2*72 = 738, y = 78 + 4*63 = 330.
        int weeks = (firstCol + days + 6) / 7;
        int rowHeight = weeks == 4 ? 72 : weeks == 6 ? 56 : 63;
        int cell = firstCol + today - 1;
        int expectedX = 594 + (cell % 7) * 72;
        int expectedY = 78 + (2 + cell / 7) * rowHeight;

        // centre of the accent-coloured circle below the month name
        long sumX = 0, sumY = 0, n = 0;
        // Only pixels from x 574 and y 110 onward are scanned.
        for (int y = 110; y < bm.getHeight(); y++) {
            for (int x = 574; x < bm.getWidth(); x++) {
                if (bm.getPixel(x, y) == Color.parseColor("#ea4e3d")) {
                    sumX += x;
                    sumY += y;
                    n++;
                }
            }
        }
        // Over 1000 matching pixels means a filled circle rather than stray pixels; its centroid
        // must lie within 6 px of the expected point.
        assertTrue("no circle", n > 1000);
        assertEquals(expectedX, sumX / n, 6);
        assertEquals(expectedY, sumY / n, 6);
    }
}
