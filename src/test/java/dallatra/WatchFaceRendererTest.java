/*
 * Covers the type 7 watch's step display and the step service's sensor listener. The tests set
 * CountStepService.stepCount, a static counter shared across tests and reset in tearDown, and save
 * a baseline with a day of year through SharedPrefs.saveStepTotal. They then draw with
 * BaseProvider.buildBitmap and compare only the step row. Another test checks that destroying the
 * service unregisters it from the step-counter sensor.
 */
package dallatra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fentanor.colorwidgets.broadcast.MyTimerBroadcast;
import com.fentanor.colorwidgets.item.ItemStepTotal;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.service.CountStepService;
import com.fentanor.colorwidgets.utils.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/** Digital watch (type 7): the steps shown are today's, the step counter minus the day's baseline. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceRendererTest {

    @After
    public void tearDown() {
        // The static counter outlives a single test in the same process; resetting it keeps one
        // test's count out of the next.
        CountStepService.stepCount = 0;
    }

    @Test
    public void stoppedStepServiceNoLongerListensToTheSensor() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The shadow sensor manager has no step counter until one is added here, before the
        // service is created.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        ServiceController<CountStepService> service = Robolectric.buildService(CountStepService.class).create().startCommand(0, 1);
        // The service itself is the registered listener while it runs.
        assertTrue(shadowOf(sensors).hasListener(service.get()));
        service.destroy();
        assertFalse(shadowOf(sensors).hasListener(service.get()));
    }

    @Test
    public void stepsShownAreTheCounterMinusTheDaysBaseline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs.putFlagValue(app, "key_step_service", true);
        ItemWidget watch = new ItemWidget();
        watch.setType(7);
        watch.setWatchColorId(0);
        watch.setWatchUiId(0);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

        // Yesterday's baseline; the first tick of the day takes the counter as today's baseline.
        SharedPrefs.saveStepTotal(app, new ItemStepTotal(300, today == 1 ? 2 : today - 1));
        CountStepService.stepCount = 5000;
        // With the counter at 5000 this takes 5000 as today's baseline, so a counter of 5120
        // should then show 120 steps.
        MyTimerBroadcast.resetDailyStepsIfNeeded(app);
        CountStepService.stepCount = 5120;
        Bitmap shown = BaseProvider.buildBitmap(app, watch);

        // Reference drawings use a baseline of 0 dated today, so the counter value is shown as is:
        // 120 and 5120.
        SharedPrefs.saveStepTotal(app, new ItemStepTotal(0, today));
        CountStepService.stepCount = 120;
        Bitmap steps120 = BaseProvider.buildBitmap(app, watch);
        CountStepService.stepCount = 5120;
        Bitmap steps5120 = BaseProvider.buildBitmap(app, watch);

        File out = new File(System.getProperty("buildDir", "target"), "screenshots/digital_watch_steps.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(out)) {
            assertTrue(shown.compress(Bitmap.CompressFormat.PNG, 100, fo));
        }
        // Only the step and calorie row (y 520..620 of the 448x800 face) is compared: the time above
        // may turn a minute between drawings.
        assertTrue(stepRow(shown).sameAs(stepRow(steps120)));
        assertFalse(stepRow(shown).sameAs(stepRow(steps5120)));
    }

    private static Bitmap stepRow(Bitmap face) {
        // Scales the 520..620 band of an 800-high face to the real height: an 800-pixel face gives
        // y 520 and height 100, a 400-pixel face gives 260 and 50.
        return Bitmap.createBitmap(face, 0, 520 * face.getHeight() / 800, face.getWidth(), 100 * face.getHeight() / 800);
    }
}
