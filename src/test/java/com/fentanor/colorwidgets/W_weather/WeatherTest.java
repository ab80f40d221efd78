/*
 * Runs the weather widget against a local One Call server through the app's own Retrofit client.
 * setUp points OpenWeatherConfig at the server, builds the client once under a changed VM name,
 * and gives WorkManager a synchronous executor. The tests cover a setup that fetches from a GPS
 * location and pins a widget, a refused city that must show the error dialog only while the screen
 * lives, the worker's cache rule counted from OkHttp log lines, and the unit setting changing the
 * drawn widget. waitFor drives the main looper and real time together, because requests run on
 * OkHttp's threads and their results come back through the main looper.
 */
package com.fentanor.colorwidgets.W_weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.R;
import com.fentanor.colorwidgets.SettingActivity;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.retrofit.RetrofitClient;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;
import com.fentanor.colorwidgets.W_weather.utils.UtilsWeather;
import com.fentanor.colorwidgets.broadcast.WidgetDataWorker;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.provider.ProviderOne;
import com.fentanor.colorwidgets.utils.OpenWeatherConfig;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.google.gson.Gson;
import com.zipoapps.premiumhelper.e_2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import openweather.OneCallServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Weather (type 8): the app's own fetch path (Retrofit to the One Call stand-in on 127.0.0.1),
 * what is saved, what the widget draws (PNGs under screenshots/), the cache rule and the error path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherTest {
    /**
     * Static, so one server serves every test of the class; it is started lazily in setUp and
     * stopped in stopServer.
     */
    private static OneCallServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the first setUp starts it; later tests reuse its address.
        if (server == null) server = OneCallServer.start(0);
        // RetrofitClient is a singleton: the stand-in's address must be set before its first call.
        OpenWeatherConfig.baseUrl = server.baseUrl();
        // On a device Retrofit hands replies to the main thread; on a JVM it would call back on
        // OkHttp's thread. The app's client is made while java.vm.name reads "Dalvik" so it gets the
        // Android main-thread executor (OkHttp's own platform is settled before, as a JVM).
        okhttp3.internal.platform.Platform.Companion.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            RetrofitClient.getInstance();
        } finally {
            // The finally restores the VM name even when building the client throws, so later code
            // never reads "Dalvik".
            System.setProperty("java.vm.name", vm);
        }
        // With the synchronous executor, WidgetDataWorker and BaseProvider.WidgetUpdateJob work
        // runs on the thread that enqueues it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @After
    public void tearDown() {
        // Resets setPremium after each test, since several of them turn it on.
        e_2.Z().setPremium(false);
    }

    @AfterClass
    public static void stopServer() {
        // The static field is cleared too, so a later run of the class starts a new server.
        if (server != null) server.stop();
        server = null;
    }

    @Test
    public void setupFetchesWeatherOfTheFixSavesItAndDrawsThePinnedWidget() throws Exception {
        // Must run before the activity is built, so the location is already in place when setup
        // looks for one.
        atGpsFix(21.03, 105.85);
        e_2.Z().setPremium(true); // Add is locked for unpaid users
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setRequestPinAppWidgetSupported(true);

        WeatherSetupActivity setup = Robolectric.buildActivity(WeatherSetupActivity.class, setupIntent()).setup().get();
        // The fetch starts on its own during setup, with no click; this waits until the reply has
        // been saved.
        waitFor(() -> SharedPrefs.getWeatherData(app) != null);
        ItemWeather saved = SharedPrefs.getWeatherData(app);
        // No place name from the Geocoder: the reply's zone, which the server derives from lon.
        assertEquals("Etc/GMT-7", saved.getTimezone());
        assertEquals(48, saved.getHourly().size());
        assertEquals(8, saved.getDaily().size());

        // Drawn from the setup's own widget before add, then compared with what the pinned widget
        // ends up showing.
        Bitmap expected = BaseProvider.buildBitmap(app, setup.itemWidget);
        setup.findViewById(R.id.add_text).performClick();
        waitFor(() -> !SharedPrefs.getWidgets(app).isEmpty() && expected.sameAs(drawn(widgets, SharedPrefs.getWidgets(app).get(0))));
        assertEquals(8, SharedPrefs.getWidgets(app).get(0).getType());
        Bitmap shown = drawn(widgets, SharedPrefs.getWidgets(app).get(0));
        save(shown, "weather_fetched.png");
        // The saved weather is drawn: a photo background, not the transparent "no data" tile.
        assertNotEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
    }

    @Test
    public void serverErrorShowsTheWeatherErrorMessage() throws Exception {
        e_2.Z().setPremium(true); // changing the city is locked for unpaid users
        WeatherSetupActivity setup = Robolectric.buildActivity(WeatherSetupActivity.class, setupIntent()).setup().get();
        // A null view is passed; the test then takes the activity this click started and answers
        // it directly with a chosen city.
        setup.onCityClick(null);
        // A city the service refuses (no such latitude: it answers 400), returned as CityActivity does.
        Intent picked = new Intent().putExtra("data", new Gson().toJson(new ItemCity("Nowhere", "", "10", "95")));
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivity(), Activity.RESULT_OK, picked);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(StringIds.weatherError)));
        // A refused fetch must leave no weather saved.
        assertNull(SharedPrefs.getWeatherData(app));
    }

    @Test
    public void serverErrorAfterTheScreenClosedShowsNoDialog() throws Exception {
        e_2.Z().setPremium(true);
        ActivityController<WeatherSetupActivity> screen = Robolectric.buildActivity(WeatherSetupActivity.class, setupIntent()).setup();
        WeatherSetupActivity setup = screen.get();
        setup.onCityClick(null);
        Intent picked = new Intent().putExtra("data", new Gson().toJson(new ItemCity("Nowhere", "", "10", "95")));
        shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // Back pressed while the city's weather is still loading.
        setup.finish();
        // Finishing and then destroying the activity makes it gone before the error reply can
        // arrive.
        screen.pause().stop().destroy();
        // Sixty rounds of 50 ms looper time plus a 30 ms sleep, about 1.8 seconds of real time,
        // and every round asserts, so an error dialog showing at any point fails the test.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(StringIds.weatherError)));
        }
    }

    @Test
    public void workerRefetchesOnlyWhenTheCacheHasExpired() throws Exception {
        SharedPrefs.saveCityWeather(app, new ItemCity("Hanoi", "VN", "105.85", "21.03"));
        placeWeatherWidget();
        // The cache length is read from the app's config, so the test never hardcodes it.
        long cache = OpenWeatherConfig.getCacheDurationMillis();

        WidgetDataWorker.enqueueWork(app); // nothing fetched yet
        waitFor(() -> SharedPrefs.getWeatherData(app) != null);
        assertEquals("Hanoi", SharedPrefs.getWeatherData(app).getTimezone()); // the saved city names it
        // The first fetch writes exactly one GET line to the OkHttp log.
        assertEquals(1, requests());

        WidgetDataWorker.enqueueWork(app); // fresh cache: no request, but the next tick draws it
        // Half a second of real time gives a stray request the chance to start and be logged
        // before the count is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests());
        ItemWidget w = SharedPrefs.getWidgets(app).get(0);
        assertTrue(drawn(shadowOf(AppWidgetManager.getInstance(app)), w).sameAs(BaseProvider.buildBitmap(app, w)));

        // Ages the saved time by exactly the cache length, so the refetch expected below means an
        // age equal to the duration already counts as expired.
        SharedPrefs.saveWeatherTime(app, System.currentTimeMillis() - cache); // as if fetched a day ago
        WidgetDataWorker.enqueueWork(app);
        waitFor(() -> requests() == 2);
    }

    @Test
    public void fahrenheitSettingChangesTheDrawnWidget() throws Exception {
        SharedPrefs.saveCityWeather(app, new ItemCity("Hanoi", "VN", "105.85", "21.03"));
        placeWeatherWidget();
        WidgetDataWorker.enqueueWork(app);
        waitFor(() -> SharedPrefs.getWeatherData(app) != null);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        ItemWidget w = SharedPrefs.getWidgets(app).get(0);
        BaseProvider.WidgetUpdateJob.enqueue(app, true);
        // Read right after a synchronous redraw, before the unit changes.
        Bitmap celsius = drawn(widgets, w);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.temp_unit_setting).performClick();
        // One click on temp_unit_setting switches the stored unit away from metric.
        assertFalse(SharedPrefs.isTemperatureMetric(app));
        BaseProvider.WidgetUpdateJob.enqueue(app, true); // the next minute's redraw
        Bitmap fahrenheit = drawn(widgets, w);
        save(celsius, "weather_celsius.png");
        save(fahrenheit, "weather_fahrenheit.png");

        assertFalse(celsius.sameAs(fahrenheit));
        // 20 °C gives 20 × 9 / 5 + 32 = 68, so getTemp now converts and formats with the degree
        // sign.
        assertEquals("68°", UtilsWeather.getTemp(app, 20f));
    }

    private Intent setupIntent() {
        // As MainActivity.launchSetup opens it for row type 8.
        ItemWidget w = new ItemWidget();
        w.setType(8);
        return new Intent(app, WeatherSetupActivity.class).putExtra("data_item_widget", new Gson().toJson(w));
    }

    /**
     * Grants fine location, enables the GPS provider and sets its last known location, so any
     * reader of getLastKnownLocation for GPS gets these coordinates.
     */
    private void atGpsFix(double lat, double lon) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Replaces the whole saved list with this one type 8 widget, bound to a shadow widget id for
     * ProviderOne.
     */
    private void placeWeatherWidget() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ProviderOne.class, LayoutIds.widgetLayout);
        ItemWidget w = new ItemWidget();
        w.setType(8);
        w.setIdWidget(id);
        ArrayList<ItemWidget> list = new ArrayList<>();
        list.add(w);
        SharedPrefs.saveWidgets(app, list);
    }

    /** "--> GET" lines the app's OkHttp logger wrote. */
    private static int requests() {
        // Only request lines are counted; the logger's closing "--> END GET" line does not start
        // with "--> GET", so each request counts once.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OkHttp")) {
            if (item.msg.startsWith("--> GET")) n++;
        }
        return n;
    }

    private static Bitmap drawn(ShadowAppWidgetManager widgets, ItemWidget w) {
        View v = widgets.getViewFor(w.getIdWidget());
        // Null when the shadow holds no view for the id, for example before the widget has been
        // drawn.
        if (v == null) return null;
        ImageView image = v.findViewById(ViewIds.widgetImage);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given string.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Runs the main looper (200 ms steps, for posted dialogs) until the reply has been handled. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds, each advancing the looper clock 50 ms and sleeping 30 ms of real time,
        // so about 9 seconds of real waiting before the final assert reports a timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void save(Bitmap bm, String name) throws Exception {
        // Written to a screenshots folder under the buildDir system property, or under "target"
        // when that property is unset.
        File out = new File(System.getProperty("buildDir", "target"), "screenshots/" + name);
        out.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(out)) {
            // compress returns false when the bitmap cannot be written, which fails the test
            // instead of leaving a missing file.
            assertTrue(bm.compress(Bitmap.CompressFormat.PNG, 100, fo));
        }
    }
}
