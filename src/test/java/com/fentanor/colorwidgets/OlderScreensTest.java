/*
 * Opens activities with an ItemWidget serialised by Gson in the "data_item_widget" extra, drives
 * them through tabs, lists and buttons, and checks result intents, saved widgets, drawn bitmaps
 * and toasts. fromSetup gets the widget a setup screen builds for a type, open shows an editor
 * with it, await polls while running the main looper, and pickAndApply makes one edit end to end.
 * Other tests cover pinning, image loads in recycled rows, the splash timeout and the app list
 * loaded from a file or a local HTTP server. Static state such as ActivityAds.linkData,
 * SharedPrefs and the default zone carries over between tests.
 */
package com.fentanor.colorwidgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentanor.colorwidgets.W_color_clock.ColorClockActivity;
import com.fentanor.colorwidgets.W_color_clock.ColorClockSettingActivity;
import com.fentanor.colorwidgets.W_color_clock.utils.UtilsColorClock;
import com.fentanor.colorwidgets.W_count_down.CountDownActivity;
import com.fentanor.colorwidgets.W_count_down.CountDownSettingActivity;
import com.fentanor.colorwidgets.W_quote.QuoteSetupActivity;
import com.fentanor.colorwidgets.adpater.AdapterAvatar;
import com.fentanor.colorwidgets.adpater.AdapterBackground;
import com.fentanor.colorwidgets.base.BaseSettingActivity;
import com.fentanor.colorwidgets.base.BaseWidgetActivity;
import com.fentanor.colorwidgets.base.WidgetAddActivity;
import com.fentanor.colorwidgets.help.ActivityHelp;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.myads.ActivityAds;
import com.fentanor.colorwidgets.provider.ProviderOne;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.MyShare;
import com.fentanor.colorwidgets.utils.OtherUtils;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The screens of other versions, each opened by explicit intent with its data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // previews are compared pixel by pixel
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlderScreensTest {

    /**
     * Shared by all helpers. It is used to build intents, read resources and reach the stored
     * preferences.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    /** The widget a setup screen holds once opened as MainActivity opens it. */
    private ItemWidget fromSetup(Class<? extends WidgetAddActivity> screen, int type) {
        // Only the type is set here. The screen builds the rest in create, and its itemWidget
        // field is returned as it stands after create and destroy.
        ItemWidget widget = new ItemWidget();
        widget.setType(type);
        Intent intent = new Intent(ctx, screen).putExtra("data_item_widget", new Gson().toJson(widget));
        // Destroyed as a device would, so its action_added receiver does not answer later pins.
        return Robolectric.buildActivity(screen, intent).create().destroy().get().itemWidget;
    }

    private <T extends Activity> T open(Class<T> screen, ItemWidget widget) {
        Intent intent = new Intent(ctx, screen).putExtra("data_item_widget", new Gson().toJson(widget));
        // setup runs create, start, post-create and resume. visible attaches the window, which
        // lets views be laid out and found by their text.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about 5 s, idling the main looper each time
        // so results posted from background threads are delivered. The assert fails the test if
        // the condition never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap preview(Activity activity) {
        ImageView image = activity.findViewById(R.id.im_preview);
        // Returns null while no bitmap drawable is set, which lets await wait for the first
        // preview.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /**
     * Waits for the first preview, taps the tab, then the item of the tab's list, and waits until
     * the preview is redrawn differently. Apply then hands back the widget as JSON.
     */
    private ItemWidget pickAndApply(Activity editor, int tab, int item, int itemView) throws Exception {
        await(() -> preview(editor) != null);
        // Kept for comparison with sameAs, so the wait below ends only once the preview is
        // actually redrawn.
        Bitmap before = preview(editor);
        ((ViewGroup) editor.findViewById(R.id.view_tab)).getChildAt(tab).performClick();
        // Lets the work posted by the tab switch run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = editor.findViewById(R.id.rv_color);
        // Without measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition returns null. At xhdpi, a 720 px width is the 360 dp of
        // the configured screen.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        list.findViewHolderForAdapterPosition(item).itemView.findViewById(itemView).performClick();
        await(() -> !before.sameAs(preview(editor)));

        java.util.ArrayList<View> apply = new java.util.ArrayList<>();
        // The button is found by its text, which the screens share.
        editor.getWindow().getDecorView().findViewsWithText(apply, ctx.getString(R.string.apply), View.FIND_VIEWS_WITH_TEXT);
        apply.get(0).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The widget comes back from the result intent as JSON, in the same extra it was sent in.
        return new Gson().fromJson(shadowOf(editor).getResultIntent().getStringExtra("data_item_widget"), ItemWidget.class);
    }

    @Test
    public void widgetSettingEditsAQuoteTextColour() throws Exception {
        ItemWidget quote = fromSetup(QuoteSetupActivity.class, ConstMy.TYPE_QUOTE);
        WidgetSettingActivity editor = open(WidgetSettingActivity.class, quote);
        // Tab 1 opens the colour list, and item 2 is picked by its v_color view.
        ItemWidget edited = pickAndApply(editor, 1, 2, R.id.v_color);
        // A result of 0 is the default returned when nothing is stored under the text_color key.
        assertNotEquals(0, edited.getColor(ctx.getString(R.string.text_color), 0));
        assertEquals(quote.getQuote(), edited.getQuote());
    }

    @Test
    public void countDownSettingEditsTheTextColour() throws Exception {
        ItemWidget countdown = fromSetup(CountDownActivity.class, ConstMy.TYPE_COUNT_DOWN);
        CountDownSettingActivity editor = open(CountDownSettingActivity.class, countdown);
        // Tab 4 of the countdown editor.
        ItemWidget edited = pickAndApply(editor, 4, 2, R.id.v_color);
        assertNotEquals(countdown.getColorText(), edited.getColorText());
    }

    @Test
    public void colorClockSettingEditsTheStyle() throws Exception {
        ItemWidget clock = fromSetup(ColorClockActivity.class, ConstMy.TYPE_COLOR_CLOCK);
        ColorClockSettingActivity editor = open(ColorClockSettingActivity.class, clock);
        ItemWidget edited = pickAndApply(editor, 1, 2, R.id.im_clock_style);
        // List position 2 becomes style 2, so the position is stored as the style index directly.
        assertEquals(2, edited.getColorClockStyle());
    }

    @Test
    public void colourClockShowsNoonAsTwelveOnA12HourClock() {
        ItemWidget clock = fromSetup(ColorClockActivity.class, ConstMy.TYPE_COLOR_CLOCK);
        TimeZone saved = TimeZone.getDefault();
        // a device zone where it is now noon
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Same offset formula with localHour 12, so the device's local time is now noon.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", (12 - utcHour + 36) % 24 - 12)));
        try {
            Bitmap twelve, twentyFour;
            long minute;
            do { // both drawings within one minute
                minute = System.currentTimeMillis() / 60000;
                // false and then true switch the stored setting between the two formats before
                // each drawing.
                MyShare.putTime(ctx, false);
                twelve = UtilsColorClock.getBmClock(ctx, ConstMy.SIZE_SMALL, 0, clock);
                MyShare.putTime(ctx, true);
                twentyFour = UtilsColorClock.getBmClock(ctx, ConstMy.SIZE_SMALL, 0, clock);
            } while (minute != System.currentTimeMillis() / 60000);
            // At noon both formats draw 12, so the bitmaps are identical.
            assertTrue(twelve.sameAs(twentyFour));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void colourOnlyBackgroundListShowsItsFirstNumberColour() {
        // Fully qualified because the imported AdapterBackground from the adpater package is a
        // different class.
        RecyclerView.Adapter colours = new com.fentanor.colorwidgets.W_color_clock.adapter.AdapterBackground(ctx, 1, true, (p, b) -> { });
        RecyclerView.ViewHolder tile = colours.createViewHolder(new FrameLayout(ctx), 0);
        // The swatch at position 1 shows entry 0 of colorNumberList.
        colours.bindViewHolder(tile, 1);
        ImageView swatch = tile.itemView.findViewById(R.id.v_color);
        assertEquals(ctx.getResources().getIntArray(R.array.colorNumberList)[0], ((ColorDrawable) swatch.getBackground()).getColor());
    }

    @Test
    public void baseSettingEditsWithTheTabsItIsGiven() throws Exception {
        ItemWidget quote = fromSetup(QuoteSetupActivity.class, ConstMy.TYPE_QUOTE);
        BaseSettingActivity editor = open(BaseSettingActivity.class, quote);
        // Called after setup with three tab titles. Tab 1 in pickAndApply is therefore tv_color.
        editor.initViews(new int[]{R.string.bg_color, R.string.tv_color, R.string.font});
        ItemWidget edited = pickAndApply(editor, 1, 2, R.id.v_color);
        assertNotEquals(0, edited.getColor(ctx.getString(R.string.text_color), 0));
    }

    @Test
    public void baseWidgetPinsSavesAndDrawsOrOpensHelp() throws Exception {
        AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
        ItemWidget countdown = fromSetup(CountDownActivity.class, ConstMy.TYPE_COUNT_DOWN);

        Intent intent = new Intent(ctx, BaseWidgetActivity.class).putExtra("data_item_widget", new Gson().toJson(countdown));
        ActivityController<BaseWidgetActivity> unsupported = Robolectric.buildActivity(BaseWidgetActivity.class, intent).setup();
        // Pinning is unsupported by default in the shadow manager, so the help screen opens and no
        // widget is saved.
        unsupported.get().onAddWidget(null);
        assertEquals(ActivityHelp.class.getName(), shadowOf(unsupported.get()).getNextStartedActivity().getComponent().getClassName());
        // Taken through the full lifecycle so this screen does not react to the pin that follows.
        unsupported.pause().stop().destroy();
        assertTrue(SharedPrefs.getWidgets(ctx).isEmpty());

        shadowOf(awm).setRequestPinAppWidgetSupported(true);
        BaseWidgetActivity add = open(BaseWidgetActivity.class, countdown);
        // Once pinning is enabled, the request binds one ProviderOne widget after the looper
        // idles.
        add.onAddWidget(null);
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = awm.getAppWidgetIds(new ComponentName(ctx, ProviderOne.class));
        assertEquals(1, ids.length);
        List<ItemWidget> saved = SharedPrefs.getWidgets(ctx);
        assertEquals(1, saved.size());
        // The saved record carries the id of the widget that was just pinned.
        assertEquals(ids[0], saved.get(0).getIdWidget());
        assertTrue(add.isFinishing());
        // The widget is drawn asynchronously. The wait ends once the RemoteViews for this id show
        // a bitmap in ViewIds.widgetImage.
        await(() -> {
            View shown = shadowOf(awm).getViewFor(ids[0]);
            return shown != null && ((ImageView) shown.findViewById(ViewIds.widgetImage)).getDrawable() instanceof BitmapDrawable;
        });
    }

    /** Lays the row out so an image load can start, binds it and returns its image view. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ImageView bind(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, int position, int image) {
        // An unmeasured view has size zero. The exact 200 px specs give the image view a size.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        holder.itemView.layout(0, 0, 200, 200);
        // Called directly on the adapter, without a RecyclerView, so no recycling callbacks run
        // between binds.
        adapter.onBindViewHolder(holder, position);
        return holder.itemView.findViewById(image);
    }

    @Test
    public void aRecycledRowDoesNotGetTheImageOfTheRowItShowedBefore() throws Exception {
        // One solid-colour JPEG is written to both folders, under the file names the two adapters
        // read.
        Bitmap pic = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        pic.eraseColor(0xff3080c0);
        File bg = new File(OtherUtils.getStore(ctx) + "/" + ctx.getString(R.string.bg_color), ctx.getString(R.string.bg_color) + "1_1.jpg");
        File avatar = new File(OtherUtils.getStore(ctx) + "/" + ctx.getString(R.string.avatar), "a.jpg");
        for (File f : new File[]{bg, avatar}) {
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        FrameLayout parent = new FrameLayout(ctx);

        // Background list: row 1 is the image, the last row a plain colour.
        AdapterBackground backgrounds = new AdapterBackground(ctx, 1, false, (pos, item) -> { });
        ImageView shown = bind(backgrounds, backgrounds.onCreateViewHolder(parent, 0), 1, R.id.v_color);
        // A second holder binds the image row and is then rebound at once to another row, as a
        // recycled row would be.
        RecyclerView.ViewHolder recycled = backgrounds.onCreateViewHolder(parent, 0);
        bind(backgrounds, recycled, 1, R.id.v_color);
        ImageView colour = bind(backgrounds, recycled, backgrounds.getItemCount() - 1, R.id.v_color);
        // Once the first holder's image has arrived, the second holder's earlier load would have
        // arrived too if it were still running.
        await(() -> shown.getDrawable() instanceof BitmapDrawable);
        // Delivers any result still queued on the main thread before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(colour.getDrawable() instanceof BitmapDrawable);

        // Avatar list: row 2 is the image file, row 0 the add button.
        AdapterAvatar avatars = new AdapterAvatar(ctx, path -> { });
        ImageView loaded = bind(avatars, avatars.onCreateViewHolder(parent, 0), 2, R.id.im_avatar);
        RecyclerView.ViewHolder again = avatars.onCreateViewHolder(parent, 0);
        bind(avatars, again, 2, R.id.im_avatar);
        // Rebound to the add button row while the image load for row 2 may still be pending.
        ImageView add = bind(avatars, again, 0, R.id.im_avatar);
        await(() -> loaded.getDrawable() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void splashWaitsForAnAdThatNeverComesThenEndsOk() {
        SplashActivity2 splash = Robolectric.buildActivity(SplashActivity2.class).setup().get();
        assertFalse(splash.isFinishing());
        // No ad loads in the test, so only the splash screen's own timeout, reached within 11 s,
        // can finish it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
    }

    @Test
    public void splashPausedAndResumedWhileTheAdLoadsStillEnds() {
        ActivityController<SplashActivity2> splash = Robolectric.buildActivity(SplashActivity2.class).setup();
        // Pausing and resuming during the wait must not cancel the pending finish.
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(splash.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash.get()).getResultCode());
    }

    /** The loading dialog closes and the screen's error toast shows. */
    private void moreAppsEndsWithAnError(String link) throws Exception {
        // A static field that ActivityAds reads when it starts, so it must be set before the
        // screen is built.
        ActivityAds.linkData = link;
        Robolectric.buildActivity(ActivityAds.class).setup();
        // The most recent dialog is the loading dialog shown during setup.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsThatCannotBeReadEndWithAnError() throws Exception {
        // A file URI that points to no file, so reading it fails.
        moreAppsEndsWithAnError(new File(System.getProperty("java.io.tmpdir"), "no-such-apps.json").toURI().toString());
    }

    @Test
    public void moreAppsThatAreNotAListEndWithAnError() throws Exception {
        File list = File.createTempFile("apps", ".json");
        try (FileWriter out = new FileWriter(list)) {
            // A JSON object where a list is expected, so parsing fails.
            out.write("{\"packageName\":\"com.example.one\"}");
        }
        moreAppsEndsWithAnError(list.toURI().toString());
    }

    @Test
    public void moreAppsAddsTheFetchedEntriesOnTheUiThread() throws Exception {
        // Holds the server's answer until the test releases it, so the list can be checked while
        // it is still empty.
        CountDownLatch answer = new CountDownLatch(1);
        // Loopback only. Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = "[{\"packageName\":\"com.example.one\",\"name\":\"One\",\"iconUrl\":\"\"}]".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ActivityAds.linkData = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/apps";
            ActivityAds ads = Robolectric.buildActivity(ActivityAds.class).setup().get();
            ListView lv = ads.findViewById(R.id.lv);
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // Runs setup's posted work first, so any queued message seen later comes from the
            // worker.
            main.idle();
            answer.countDown();
            // Waits, for at most about 5 s, until the worker has queued its message on the main
            // looper.
            for (int i = 0; i < 200 && main.isIdle(); i++) {
                Thread.sleep(25); // until the worker's message waits on the UI thread
            }
            assertFalse(main.isIdle());
            // The entries are not added until the main looper runs the worker's message.
            assertEquals(0, lv.getAdapter().getCount());
            main.idle();
            assertEquals(1, lv.getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void moreAppsListsTheAppsNotInstalledAndOpensTheirStorePage() throws Exception {
        File list = File.createTempFile("apps", ".json");
        try (FileWriter out = new FileWriter(list)) {
            out.write("[{\"packageName\":\"com.example.one\",\"name\":\"One\",\"iconUrl\":\"\"},"
                    + "{\"packageName\":\"com.example.two\",\"name\":\"Two\",\"iconUrl\":\"\"},"
                    + "{\"packageName\":\"com.example.three\",\"name\":\"Three\",\"iconUrl\":\"\"}]");
        }
        ActivityAds.linkData = list.toURI().toString();
        // A fake launcher entry makes com.example.two count as installed, so it is left out of the
        // list.
        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        installed.activityInfo.packageName = "com.example.two";
        installed.activityInfo.name = "com.example.two.Main";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), installed);

        ActivityAds ads = Robolectric.buildActivity(ActivityAds.class).setup().visible().get();
        ListView lv = ads.findViewById(R.id.lv);
        // Three entries minus the installed one leaves two.
        await(() -> lv.getAdapter().getCount() == 2);
        lv.measure(0, 0);
        // 720 x 1280 px is the configured 360 x 640 dp screen at xhdpi, so both rows become
        // children.
        lv.layout(0, 0, 720, 1280);
        assertEquals("One", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Three", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // Row 1 is "Three", and its package forms the store page URI.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent market = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.three", market.getDataString());
    }
}
