/*
 * Compares whole bitmaps from ClockWidgetRenderer. One test checks that style 5 follows the stored
 * 12/24-hour setting, using zones picked so that it is now a given hour. The other checks that
 * style 1 shows the widget zone's current GMT offset, including summer time, whatever the device
 * zone is. Each test repeats its drawings until they share one minute. The default time zone that
 * drawOffsetStyle changes is restored after every test.
 */
package app.widget.render;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWidgetRendererTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is created, before any test changes the default. JUnit creates a
     * fresh instance for each test.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // TimeZone.setDefault changes the whole JVM, so without this reset later tests would run
        // in the zone set here.
        TimeZone.setDefault(savedZone);
    }

    /** Style 5 (hour and minute only) for a zone where it is now localHour o'clock. */
    private Bitmap draw(int localHour, boolean format24h) {
        // Stored before each drawing, so every call in a set uses its own format.
        SharedPrefs.setTimeFormat24h(ctx, format24h);
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // For example, localHour 12 at utcHour 0 gives (12 + 36) % 24 - 12 = -12, and GMT-12:00 is
        // then 12 o'clock.
        int offset = (localHour - utcHour + 36) % 24 - 12;
        ItemWidget widget = new ItemWidget();
        widget.setColorBgClockTop(Color.BLACK);
        widget.setColorBgClockCen(-1);
        widget.setColorBgClockBot(-1);
        widget.setColorText(Color.WHITE);
        String zone = String.format(Locale.US, "GMT%+03d:00", offset);
        widget.setClock(new ItemTimeShow("X", "X", zone, "", "X"));
        // Widget size 1, style 5.
        return ClockWidgetRenderer.renderWidget(ctx, 1, 5, widget);
    }

    @Test
    public void twelveHourSettingDrawsTheHourOnATwelveHourDial() {
        Bitmap pm12, am24, pm24, noon12, noon24;
        long minute;
        do { // the drawings within one minute
            minute = System.currentTimeMillis() / 60000;
            pm12 = draw(15, false);
            am24 = draw(3, true);
            pm24 = draw(15, true);
            noon12 = draw(12, false);
            noon24 = draw(12, true);
        } while (minute != System.currentTimeMillis() / 60000);

        // 15 h on the 12-hour setting shows 3, the same as 3 h on the 24-hour setting.
        assertTrue(pm12.sameAs(am24));
        // On the 24-hour setting, 15 is drawn, so the result must differ from the 12-hour drawing.
        assertFalse(pm12.sameAs(pm24));
        // noon is 12 on a 12-hour clock, not 0
        assertTrue(noon12.sameAs(noon24));
    }

    /** Style 1 of a zone, drawn while the device is in another zone. */
    private Bitmap drawOffsetStyle(String zone, String deviceZone) {
        // The device zone is set differently from the widget zone, so any use of the default zone
        // would change the drawing.
        TimeZone.setDefault(TimeZone.getTimeZone(deviceZone));
        ItemWidget widget = new ItemWidget();
        widget.setColorBgClockTop(Color.BLACK);
        widget.setColorBgClockCen(-1);
        widget.setColorBgClockBot(-1);
        widget.setColorText(Color.WHITE);
        widget.setClock(new ItemTimeShow("X", "X", zone, "", "X"));
        return ClockWidgetRenderer.renderWidget(ctx, 1, 1, widget);
    }

    @Test
    public void offsetStyleShowsTheZonesGmtOffsetWithSummerTime() {
        String zone = "Australia/Sydney";
        Bitmap shown, expected;
        long minute;
        do { // the drawings within one minute
            minute = System.currentTimeMillis() / 60000;
            // Integer division keeps whole hours. Sydney is +10, or +11 in summer time, so nothing
            // is lost.
            int hours = TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis()) / 3600000;
            // a fixed zone of the same offset, drawn on a device in GMT
            expected = drawOffsetStyle(String.format(Locale.US, "GMT%+03d:00", hours), "GMT");
            // New York's offset differs from GMT, so this bitmap only matches the expected one if
            // the renderer uses the widget's own zone.
            shown = drawOffsetStyle(zone, "America/New_York");
        } while (minute != System.currentTimeMillis() / 60000);

        assertTrue(expected.sameAs(shown));
    }
}
