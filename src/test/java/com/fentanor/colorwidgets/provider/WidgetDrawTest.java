/*
 * Drives every widget type through the app's own route and then reads the bitmap the fake widget
 * host shows. The route is: open the setup screen to get its starting widget, bind it to a
 * provider chosen by type and size, save it, and run onUpdate. The helpers fromSetup, place, shown
 * and colours are shared by the tests; place appends to the saved list, so widgets placed within
 * one test accumulate in SharedPrefs. Further tests cover pinning from MainActivity and tapping to
 * reopen the setup, bitmaps drawn at the same time, deletion, the minute alarm tick and the
 * one-time notification of a due countdown.
 */
package com.fentanor.colorwidgets.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.MainActivity;
import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_analog_clock.AnalogClockActivity;
import com.fentanor.colorwidgets.W_calendar.CalendarSetupActivity;
import com.fentanor.colorwidgets.W_clock.ClockSetupActivity;
import com.fentanor.colorwidgets.W_clock.item.ItemTimeShow;
import com.fentanor.colorwidgets.W_color_clock.ColorClockActivity;
import com.fentanor.colorwidgets.W_contact.ContactSetupActivity;
import com.fentanor.colorwidgets.W_count_down.CountDownActivity;
import com.fentanor.colorwidgets.W_daycounter.DaysCounterActivity;
import com.fentanor.colorwidgets.W_digital_clock.DallaTraSetupActivity;
import com.fentanor.colorwidgets.W_note.NoteSetupActivity;
import com.fentanor.colorwidgets.W_photo.PhotoSetupActivity;
import com.fentanor.colorwidgets.W_pin.PinSetupActivity;
import com.fentanor.colorwidgets.W_quote.QuoteSetupActivity;
import com.fentanor.colorwidgets.W_weather.WeatherSetupActivity;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.broadcast.MyTimerBroadcast;
import com.fentanor.colorwidgets.broadcast.WidgetDataWorker;
import com.fentanor.colorwidgets.icon.item.ItemPaths;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import openweather.OneCallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Every widget type draws on the home screen, and the redraw path keeps it drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawings' pixels are read (and written to PNGs)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetDrawTest {

    private Application ctx;
    /**
     * Robolectric's shadow of this manager acts as the home screen: it hands out widget ids and
     * keeps the views applied to them, which shown reads back.
     */
    private AppWidgetManager awm;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The synchronous executor makes WidgetDataWorker.enqueueWork finish before
        // dueCountdownNotifiesOnce asserts on its notifications.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        awm = AppWidgetManager.getInstance(ctx);
        // MainActivity asks for these before opening the calendar, weather and contact setups.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The widget the setup screen holds after opening it as MainActivity.launchSetup does. */
    private ItemWidget fromSetup(Class<? extends WidgetAddActivity> screen, int type) {
        ItemWidget w = new ItemWidget();
        w.setType(type);
        // The widget goes in as JSON under "data_item_widget". The screen's own itemWidget is
        // returned after create, so any defaults its onCreate fills in are part of the result.
        Intent intent = new Intent(ctx, screen).putExtra("data_item_widget", new Gson().toJson(w));
        return Robolectric.buildActivity(screen, intent).create().get().itemWidget;
    }

    /**
     * Binds the widget to the provider WidgetAddActivity.onAddWidget pins it to, saves it as
     * action_added does, and runs the provider's onUpdate.
     */
    private int place(ItemWidget w) throws Exception {
        // Type 1 uses ProviderOne unless its size is 3, which uses ProviderTwo. Every other type
        // maps size 1 to ProviderOne, size 2 to ProviderTwo and any other size to ProviderThr. For
        // example, type 6 at size 3 goes to ProviderThr, and type 1 at size 3 goes to ProviderTwo.
        Class<? extends AppWidgetProvider> provider = w.getType() == 1
                ? (w.getSize() != 3 ? ProviderOne.class : ProviderTwo.class)
                : w.getSize() == 1 ? ProviderOne.class : w.getSize() == 2 ? ProviderTwo.class : ProviderThr.class;
        // The new id is set on the widget before saving, so onUpdate can match the saved entry to
        // the id it is given.
        int id = shadowOf(awm).createWidget(provider, LayoutIds.widgetLayout);
        w.setIdWidget(id);
        // Appends rather than replaces. The draw test relies on this, reading the last saved entry
        // as the widget just placed.
        ArrayList<ItemWidget> saved = SharedPrefs.getWidgets(ctx);
        saved.add(w);
        SharedPrefs.saveWidgets(ctx, saved);
        // newInstance needs the provider's public no-argument constructor; onUpdate is called
        // directly with just this id.
        provider.newInstance().onUpdate(ctx, awm, new int[]{id});
        // Runs whatever onUpdate posted to the main looper, so the view is in place before shown
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private Bitmap shown(int id) {
        // Null while the host holds no view for the id; the polling loops keep waiting on this.
        if (shadowOf(awm).getViewFor(id) == null) return null;
        ImageView image = shadowOf(awm).getViewFor(id).findViewById(ViewIds.widgetImage);
        // Also null when the image holds anything but a BitmapDrawable, such as no drawable at
        // all.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private static int colours(Bitmap b) {
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        // Samples every 7th pixel in each direction. A 300x200 bitmap gives 43 x 29 = 1247
        // samples. The tests treat more than 2 distinct colours as something drawn beyond a plain
        // fill.
        for (int x = 0; x < b.getWidth(); x += 7) for (int y = 0; y < b.getHeight(); y += 7) seen.add(b.getPixel(x, y));
        return seen.size();
    }

    @Test
    public void everyTypeDrawsOnTheHomeScreen() throws Exception {
        // Setup-given data the user supplies: a photo, a note text, weather, a contact.
        File photo = new File(ctx.getExternalFilesDir(null), "Cropped Photo/p.png");
        photo.getParentFile().mkdirs();
        Bitmap pic = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.rgb(30, 140, 200));
        // The top-left 150x100 quarter is yellow over blue, so the photo has more than two colours
        // to show once drawn.
        for (int x = 0; x < 150; x++) for (int y = 0; y < 100; y++) pic.setPixel(x, y, Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Weather JSON is fetched from a local OneCallServer and saved as ItemWeather so the
        // weather type has data to draw. The finally block stops the server even if the read or
        // parse fails.
        OneCallServer server = OneCallServer.start(0);
        try (InputStreamReader in = new InputStreamReader(
                new URL(server.baseUrl() + "/data/3.0/onecall?lat=48.85&lon=2.35&units=metric&appid=x").openStream())) {
            SharedPrefs.saveWeather(ctx, new Gson().fromJson(in, ItemWeather.class));
        } finally {
            server.stop();
        }

        // Each row is type, size and setup screen; the size picks the provider in place, so {4, 3,
        // PhotoSetupActivity} lands on ProviderThr.
        Object[][] table = {
                {1, 1, ClockSetupActivity.class}, {2, 1, PinSetupActivity.class}, {3, 2, CalendarSetupActivity.class},
                {4, 3, PhotoSetupActivity.class}, {5, 2, NoteSetupActivity.class}, {6, 3, QuoteSetupActivity.class},
                {7, 1, DallaTraSetupActivity.class}, {8, 2, WeatherSetupActivity.class},
                {9, 3, ColorClockActivity.class}, {10, 2, CountDownActivity.class}, {11, 3, DaysCounterActivity.class},
                {12, 1, AnalogClockActivity.class}, {13, 2, ContactSetupActivity.class}};
        // The layout's placeholder image; a widget that was really drawn must differ from it.
        Bitmap placeholder = BitmapFactory.decodeResource(ctx.getResources(), DrawableIds.widgetPlaceholder);
        for (Object[] row : table) {
            int type = (Integer) row[0];
            @SuppressWarnings("unchecked")
            ItemWidget w = fromSetup((Class<? extends WidgetAddActivity>) row[2], type);
            // Set after fromSetup, so it overrides any size the setup screen chose.
            w.setSize((Integer) row[1]);
            // Data a user would enter in each setup, supplied directly for the types that need it.
            if (type == 1) w.setClock(new ItemTimeShow("JPN", "Japan", "Asia/Tokyo", "+09:00", "JST"));
            if (type == 4) w.addPhoto(new String[]{photo.getAbsolutePath()});
            if (type == 5) {
                w.setTitle("Shopping");
                w.setContent("Milk, bread, eggs");
            }
            if (type == 13) w.setContacts(new ArrayList<>(Arrays.asList(
                    new ItemPaths("1", "Anna Berg", null), new ItemPaths("2", "Bo Chen", null))));

            int id = place(w);
            Bitmap drawn = shown(id);
            assertNotNull("type " + type + " shows no bitmap", drawn);
            // Rebuilt from the saved copy, the last entry because place appended it. Only width
            // and height are compared with what is shown.
            Bitmap expected = BaseProvider.buildBitmap(ctx, SharedPrefs.getWidgets(ctx).get(SharedPrefs.getWidgets(ctx).size() - 1));
            assertEquals("type " + type + " width", expected.getWidth(), drawn.getWidth());
            assertEquals("type " + type + " height", expected.getHeight(), drawn.getHeight());
            assertFalse("type " + type + " shows the placeholder", drawn.sameAs(placeholder));
            assertTrue("type " + type + " is blank", colours(drawn) > 2);
            // Uses the buildDir system property, falling back to "target" when it is unset.
            File png = new File(System.getProperty("buildDir", "target"), "screenshots/widget-" + type + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void addPinsTheWidgetAndItsTapReopensTheSetup() throws Exception {
        // Lets the shadow manager accept pin requests, so pressing add in the setup can pin a
        // widget.
        shadowOf(awm).setRequestPinAppWidgetSupported(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent MainActivity starts for row 10 is replayed into CountDownActivity, as the
        // launcher would do.
        main.onRowClick(10);
        Intent open = shadowOf(main).getNextStartedActivity();
        CountDownActivity setup = Robolectric.buildActivity(CountDownActivity.class, open).setup().get();

        setup.findViewById(R.id.add_text).performClick();
        // Idling runs the add path's posted work, so the pin and the save have both happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one widget must be bound to ProviderOne, and the single saved entry must carry
        // that id and type 10.
        int[] ids = awm.getAppWidgetIds(new ComponentName(ctx, ProviderOne.class));
        assertEquals(1, ids.length);
        List<ItemWidget> saved = SharedPrefs.getWidgets(ctx);
        assertEquals(1, saved.size());
        assertEquals(ids[0], saved.get(0).getIdWidget());
        assertEquals(10, saved.get(0).getType());
        assertTrue(setup.isFinishing());
        // updateWidgetAsync draws on its own thread and hands the bitmap to the main looper.
        for (int i = 0; i < 200 && shown(ids[0]) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(shown(ids[0]));
        assertTrue(colours(shown(ids[0])) > 2);

        // The click fires the pending intent set on the widget image.
        shadowOf(awm).getViewFor(ids[0]).findViewById(ViewIds.widgetImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap starts the stack [MainActivity, setup]; the last started comes out first.
        Intent top = shadowOf(ctx).getNextStartedActivity();
        Intent below = shadowOf(ctx).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), below.getComponent().getClassName());
        // Only create is run, which is enough to read isUpdate and itemWidget as the intent set
        // them.
        CountDownActivity edit = Robolectric.buildActivity(CountDownActivity.class, top).create().get();
        assertTrue(edit.isUpdate);
        assertEquals(ids[0], edit.itemWidget.getIdWidget());
    }

    @Test
    public void twoCountdownTargetsDrawDifferently() {
        ItemWidget w = fromSetup(CountDownActivity.class, 10);
        Bitmap soon = BaseProvider.buildBitmap(ctx, w);
        // Moves the target 3 days and 5 hours later; a different time left must change the pixels.
        w.setTime(w.getTime() + 3 * 24 * 3600_000L + 5 * 3600_000L);
        assertFalse(soon.sameAs(BaseProvider.buildBitmap(ctx, w)));
    }

    @Test
    public void widgetsDrawnAtOnceKeepTheirOwnBitmaps() {
        ItemWidget keep = fromSetup(NoteSetupActivity.class, 5);
        keep.setTitle("Keep");
        ItemWidget other = fromSetup(NoteSetupActivity.class, 5);
        other.setTitle("Other");
        Bitmap alone = BaseProvider.buildBitmap(ctx, keep);
        // Another thread draws the other note while this call is between its drawing and its size check.
        Context meanwhile = new ContextWrapper(ctx) {
            @Override
            public Object getSystemService(String name) {
                // Each window-service lookup draws the other note fully on a second thread and
                // waits for it, so the overlap always happens instead of depending on timing.
                if (Context.WINDOW_SERVICE.equals(name)) {
                    Thread t = new Thread(() -> BaseProvider.buildBitmap(ctx, other));
                    t.start();
                    try {
                        t.join();
                    } catch (InterruptedException e) {
                        // An interrupt turns into a test failure instead of being swallowed.
                        throw new AssertionError(e);
                    }
                }
                // Every lookup, including the window service after the extra drawing, still goes
                // to the real context.
                return super.getSystemService(name);
            }
        };
        // The drawing made with the interleaved one must match the drawing made alone, so the
        // other note's drawing must not end up in this result.
        assertTrue(alone.sameAs(BaseProvider.buildBitmap(meanwhile, keep)));
    }

    @Test
    public void deletingAWidgetDropsItsSavedEntry() throws Exception {
        ItemWidget note = fromSetup(NoteSetupActivity.class, 5);
        note.setTitle("Keep");
        int kept = place(note);
        // The note and the watch are both saved; deleting only the watch must leave the note's
        // entry.
        int watch = place(fromSetup(DallaTraSetupActivity.class, 7));
        // Set before the delete so the test can see onDeleted clear it.
        SharedPrefs.putFlag(ctx, "key_step_service", true);

        // onDeleted runs on a ProviderOne instance with just the watch's id; the checks below show
        // the saved list is filtered by that id.
        new ProviderOne().onDeleted(ctx, new int[]{watch});

        List<ItemWidget> saved = SharedPrefs.getWidgets(ctx);
        assertEquals(1, saved.size());
        assertEquals(kept, saved.get(0).getIdWidget());
        // A deleted step-counter watch stops the step service from being restarted.
        assertFalse(SharedPrefs.getFlag(ctx, "key_step_service"));
    }

    @Test
    public void minuteTickReschedulesAndRedraws() throws Exception {
        int id = shadowOf(awm).createWidget(ProviderTwo.class, LayoutIds.widgetLayout);
        ItemWidget w = fromSetup(CountDownActivity.class, 10);
        // Size 2 matches ProviderTwo under the mapping in place.
        w.setSize(2);
        w.setIdWidget(id);
        SharedPrefs.saveWidgets(ctx, new ArrayList<>(Arrays.asList(w)));
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // Read before the tick, which must raise the count by one.
        int count = SharedPrefs.getWidgetCount(ctx);
        // After cancelling, the only alarm that can be scheduled is the one set by onReceive.
        MyTimerBroadcast.cancelTimerAlarm(ctx); // createWidget's onUpdate already set one
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        new MyTimerBroadcast().onReceive(ctx, new Intent(ctx, MyTimerBroadcast.class));

        long next = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        // The next alarm is in the future and falls on a whole minute, a multiple of 60 000 ms
        // since the epoch.
        assertTrue(next > System.currentTimeMillis() && next % 60_000 == 0);
        assertEquals(count + 1, SharedPrefs.getWidgetCount(ctx));
        // The tick's redraw replaced the layout's placeholder with the countdown's drawing.
        assertEquals(BaseProvider.buildBitmap(ctx, w).getWidth(), shown(id).getWidth());
        assertTrue(colours(shown(id)) > 2);
    }

    @Test
    public void dueCountdownNotifiesOnce() {
        ItemWidget w = fromSetup(CountDownActivity.class, 10);
        // One second in the past, so the countdown is already due on the first run.
        w.setTime(System.currentTimeMillis() - 1000);
        // No widget is bound to id 7 in this test; only the saved entry is read by the worker.
        w.setIdWidget(7);
        SharedPrefs.saveWidgets(ctx, new ArrayList<>(Arrays.asList(w)));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        WidgetDataWorker.enqueueWork(ctx);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The saved widget has its countdown flag cleared after notifying, and the second run then
        // posts nothing.
        assertFalse(SharedPrefs.getWidgets(ctx).get(0).checkCountdownEna());

        // Clears the first notification so the count below shows only what the second run posted.
        nm.cancelAll();
        WidgetDataWorker.enqueueWork(ctx);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
