/*
 * Checks that the days counter's elapsed years, months and days (styles 2 and 8) look the same
 * whatever the default time zone. The widget is drawn in UTC, then in a made-up zone west of UTC
 * with summer time inside the 40 days, and the pixels must match. The default zone is
 * process-wide, so it is saved when the test object is made and restored after each test.
 */
package dayscounter;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fentanor.colorwidgets.W_daycounter.DaysCounterActivity;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawings' pixels are compared
public class WidgetRendererTest {

    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Local midnight, days before today, in the default zone. */
    private static long midnightDaysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // The days are subtracted before the time fields are zeroed; Calendar carries the change
        // across month and year boundaries.
        c.add(Calendar.DATE, -days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Styles 2 and 8 show the years, months and days since the date set (midnight, as the date picker
     * sets it). A start 40 days back, over a month boundary and a summer-time change, in a zone
     * west of UTC, shows what the same 40 days show in UTC.
     */
    @Test
    public void elapsedYearsMonthsDaysDoNotDependOnZoneOrSummerTime() {
        Context ctx = RuntimeEnvironment.getApplication();
        ItemWidget w = new ItemWidget();
        w.setType(11);
        Intent intent = new Intent(ctx, DaysCounterActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        // The widget as the days-counter setup screen starts it, after its onCreate.
        w = Robolectric.buildActivity(DaysCounterActivity.class, intent).create().get().itemWidget;

        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Set after the zone switch, so this is UTC midnight 40 days back.
        w.setTime(midnightDaysAgo(40));
        Bitmap utc = WidgetRenderer.renderWidget(ctx, 1, 2, w);
        Bitmap utcCard = WidgetRenderer.renderWidget(ctx, 1, 8, w);

        // A zone where it is now 00:30 standard time on today's UTC date (so west of UTC at most
        // times), with summer time from 20 days ago to 20 days ahead: the start is in standard time.
        Calendar today = Calendar.getInstance();
        Calendar from = (Calendar) today.clone();
        from.add(Calendar.DATE, -20);
        Calendar to = (Calendar) today.clone();
        to.add(Calendar.DATE, 20);
        // Thirty minutes minus the milliseconds since UTC midnight, so local standard time is
        // 00:30 now. At 15:00 UTC, for example, the offset is 0.5 h - 15 h = -14.5 h. The result
        // always lies between -23.5 h and +0.5 h.
        int rawOffset = (int) (30 * 60000 - System.currentTimeMillis() % 86400000L);
        // Summer time starts at local midnight 20 days back and ends at local midnight 20 days
        // ahead. The start date, 40 days back, is therefore in standard time, while now is in
        // summer time.
        TimeZone.setDefault(new SimpleTimeZone(rawOffset, "Test",
                from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0, 0,
                to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 0, 0));
        // Recomputed in the new zone, so the start is that zone's local midnight, not UTC's.
        w.setTime(midnightDaysAgo(40));

        assertTrue(utc.sameAs(WidgetRenderer.renderWidget(ctx, 1, 2, w)));
        assertTrue(utcCard.sameAs(WidgetRenderer.renderWidget(ctx, 1, 8, w)));
    }
}
