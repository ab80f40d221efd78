/*
 * Draws the hands-only clock face for GMT offsets chosen so that the local hour is a given value.
 * The resulting bitmaps are compared with farApart to show that the hour hand follows a 12-hour
 * dial. The test repeats all three drawings until they fall within one minute, so the minute hand
 * is the same in each.
 */
package analogclock;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.item.ItemWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFaceDrawerTest {

    /** Face 10 (hands only) for a zone where it is now localHour o'clock. */
    private static Bitmap draw(int localHour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        ItemWidget widget = new ItemWidget();
        widget.setColorBgClockTop(Color.BLACK);
        widget.setColorBgClockCen(-1);
        widget.setColorBgClockBot(-1);
        // Adding 36 keeps the dividend positive, because localHour - utcHour is at least -23, and
        // the result lies in -12..11. For example, localHour 15 at utcHour 10 gives (5 + 36) % 24
        // - 12 = 5, which is "GMT+05:00".
        String zone = String.format(Locale.US, "GMT%+03d:00", (localHour - utcHour + 36) % 24 - 12);
        widget.setClock(new ItemTimeShow("X", "X", zone, "", "X"));
        return ClockFaceDrawer.renderClockFace(RuntimeEnvironment.getApplication(), 10, widget);
    }

    @Test
    public void handsShowTheZonesTimeOnATwelveHourDial() {
        Bitmap afternoon, night, morning;
        long minute;
        // If the clock crosses into another minute while drawing, the minute hand would differ, so
        // the whole set is drawn again.
        do { // the three drawings within one minute
            minute = System.currentTimeMillis() / 60000;
            afternoon = draw(15);
            night = draw(3);
            morning = draw(9);
        } while (minute != System.currentTimeMillis() / 60000);

        // 15 h turns the hour hand a whole turn further than 3 h: only edge pixels may round apart
        assertTrue(farApart(afternoon, night) < 50);
        // 9 o'clock points opposite to 3 o'clock, so the hour hands lie in different places and
        // many pixels change.
        assertTrue(farApart(afternoon, morning) > 1000);
    }

    /** Pixels whose colours differ by more than half of a channel's range. */
    private static int farApart(Bitmap a, Bitmap b) {
        // Both bitmaps are read at a's coordinates, so b must be at least as large as a.
        int n = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = 0; y < a.getHeight(); y++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                // A threshold of 128 per channel ignores small anti-aliasing differences. For
                // example, black against white is counted, while grey edge shades are not.
                if (Math.abs(Color.red(p) - Color.red(q)) > 128 || Math.abs(Color.green(p) - Color.green(q)) > 128
                        || Math.abs(Color.blue(p) - Color.blue(q)) > 128) n++;
            }
        }
        return n;
    }
}
