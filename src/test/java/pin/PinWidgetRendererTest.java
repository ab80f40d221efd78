/*
 * Tests the battery pin widget drawn by PinWidgetRenderer. Battery state is given as sticky
 * ACTION_BATTERY_CHANGED broadcasts, which registerWidget and registerDetailedWidget read, and
 * each drawing comes back through the callback passed in. The static
 * PinWidgetRenderer.lastUpdateTime is set to now to stop a redraw on registering, and set to 0 so
 * the next battery broadcast redraws. The last test checks circularCrop on a non-square image.
 */
package pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;

import com.fentanor.colorwidgets.W_pin.PinSetupActivity;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.ProviderOne;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawings' pixels are compared
public class PinWidgetRendererTest {

    /**
     * The battery tile as registerWidget draws it from the sticky battery state. The broadcast is
     * sent here on the test's (main) thread, and the tile is taken from registerWidget's own call.
     */
    private static Bitmap tile(Context ctx, ItemWidget w, int level, int status) {
        // Sticky, so the registration call that follows can read it as the current state; a scale
        // of 100 makes the level a percentage.
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        Bitmap[] drawn = new Bitmap[1];
        PinWidgetRenderer.registerWidget(ctx, w, bm -> drawn[0] = bm);
        // The array lets the lambda hand the bitmap out. It is filled only because the tile is
        // drawn within registerWidget's own call.
        return drawn[0];
    }

    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    /** The battery widget as its setup screen makes it. */
    private static ItemWidget pinWidget(Context ctx) {
        ItemWidget w = new ItemWidget();
        w.setType(2);
        Intent intent = new Intent(ctx, PinSetupActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        return Robolectric.buildActivity(PinSetupActivity.class, intent).create().get().itemWidget;
    }

    @Test
    public void tileShowsTheLevelAndChargingStateOfTheBatteryIntent() {
        Context ctx = RuntimeEnvironment.getApplication();
        ItemWidget w = pinWidget(ctx);

        Bitmap low = tile(ctx, w, 15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Bitmap high = tile(ctx, w, 90, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Bitmap charging = tile(ctx, w, 90, BatteryManager.BATTERY_STATUS_CHARGING);
        // Changing only the level, then only the charging status, must each change the tile.
        assertFalse(low.sameAs(high));
        assertFalse(high.sameAs(charging));
    }

    @Test
    public void detailedViewIsSizedToItsTextInTheChosenFont() {
        Context ctx = RuntimeEnvironment.getApplication();
        ItemWidget w = pinWidget(ctx);
        ctx.sendStickyBroadcast(battery(57));
        PinWidgetRenderer.lastUpdateTime = System.currentTimeMillis(); // no redraw on registering
        Bitmap[] drawn = new Bitmap[2];
        PinWidgetRenderer.registerDetailedWidget(ctx, w, bm -> drawn[0] = bm);
        // The second call uses the same widget with a font set, so only the font differs between
        // the two drawings.
        w.setFont("Arial.ttf");
        PinWidgetRenderer.registerDetailedWidget(ctx, w, bm -> drawn[1] = bm);
        // Arial's lines are taller than the default font's: the view grows to hold them.
        assertTrue(drawn[1].getHeight() > drawn[0].getHeight());
    }

    @Test
    public void batteryBroadcastRedrawsTheTileAsATile() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
        ItemWidget w = pinWidget(ctx);
        // a placed widget, which the receiver's home-screen update goes to
        shadowOf(awm).bindAppWidgetId(1, new ComponentName(ctx, ProviderOne.class));
        w.setIdWidget(1);
        ctx.sendStickyBroadcast(battery(57));
        List<Bitmap> drawn = new ArrayList<>();
        PinWidgetRenderer.lastUpdateTime = System.currentTimeMillis(); // no redraw on registering
        PinWidgetRenderer.registerWidget(ctx, w, drawn::add);
        // Zero lets the next battery broadcast through to a redraw.
        PinWidgetRenderer.lastUpdateTime = 0;
        ctx.sendBroadcast(battery(56));
        // Idling delivers the 56% broadcast to the registered receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // One drawing comes from registering and one from the broadcast.
        assertEquals(2, drawn.size());
        // The broadcast's redraw is a 512x512 tile, the same square shape as the registered one,
        // not the detailed view.
        assertEquals(512, drawn.get(1).getWidth());
        assertEquals(512, drawn.get(1).getHeight());
        // the home-screen update, drawn on another thread, ends within the test
        for (int i = 0; i < 100 && shadowOf(awm).getViewFor(1) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void wideAvatarIsCutToACircleNotStretched() {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // A 400x200 all-red image, twice as wide as it is high.
        Bitmap round = PinWidgetRenderer.circularCrop(wide);
        assertEquals(round.getWidth(), round.getHeight());
        // A transparent corner and a red centre show the image was cut to a circle; equal sides
        // show it was not stretched to fit.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.RED, round.getPixel(round.getWidth() / 2, round.getHeight() / 2));
    }
}
