package pin;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;

import com.fentanor.colorwidgets.W_pin.PinSetupActivity;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.google.gson.Gson;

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
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        Bitmap[] drawn = new Bitmap[1];
        PinWidgetRenderer.registerWidget(ctx, w, bm -> drawn[0] = bm);
        return drawn[0];
    }

    @Test
    public void tileShowsTheLevelAndChargingStateOfTheBatteryIntent() {
        Context ctx = RuntimeEnvironment.getApplication();
        ItemWidget w = new ItemWidget();
        w.setType(2);
        Intent intent = new Intent(ctx, PinSetupActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
        w = Robolectric.buildActivity(PinSetupActivity.class, intent).create().get().itemWidget;

        Bitmap low = tile(ctx, w, 15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Bitmap high = tile(ctx, w, 90, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Bitmap charging = tile(ctx, w, 90, BatteryManager.BATTERY_STATUS_CHARGING);
        assertFalse(low.sameAs(high));
        assertFalse(high.sameAs(charging));
    }
}
