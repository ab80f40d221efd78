/*
 * Renders and refreshes the app's home-screen widgets from the ItemWidget list stored in
 * SharedPrefs. Each widget is drawn to a bitmap chosen by its type and size, shrunk to a
 * display-based pixel budget, and put into a single-image RemoteViews. Tapping that image opens
 * MainActivity with the setup screen for the widget's type on top. Redraws run through
 * WidgetUpdateJob, a WorkManager worker that redraws the stored widgets, or through
 * updateWidgetAsync, which draws on a new thread and posts the result back to the caller's Looper.
 * The provider callbacks restart the step service, arm the per-minute broadcast, prune deleted
 * entries, and add or cancel a long-delayed unique work request.
 */
package com.fentanor.colorwidgets.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fentanor.colorwidgets.MainActivity;
import com.fentanor.colorwidgets.W_analog_clock.AnalogClockActivity;
import com.fentanor.colorwidgets.W_calendar.CalendarSetupActivity;
import com.fentanor.colorwidgets.W_calendar.utils.UtilsCalendar;
import com.fentanor.colorwidgets.W_clock.ClockSetupActivity;
import com.fentanor.colorwidgets.W_clock.utils.UtilsClock;
import com.fentanor.colorwidgets.W_color_clock.ColorClockActivity;
import com.fentanor.colorwidgets.W_contact.ActivityShowContact;
import com.fentanor.colorwidgets.W_count_down.CountDownActivity;
import com.fentanor.colorwidgets.W_daycounter.DaysCounterActivity;
import com.fentanor.colorwidgets.W_digital_clock.DallaTraSetupActivity;
import com.fentanor.colorwidgets.W_note.NoteSetupActivity;
import com.fentanor.colorwidgets.W_photo.PhotoSetupActivity;
import com.fentanor.colorwidgets.W_photo.utils.UtilsPhoto;
import com.fentanor.colorwidgets.W_pin.PinSetupActivity;
import com.fentanor.colorwidgets.W_quote.QuoteSetupActivity;
import com.fentanor.colorwidgets.W_weather.WeatherSetupActivity;
import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.utils.UtilsWeather;
import com.fentanor.colorwidgets.broadcast.MyTimerBroadcast;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.rm.MyApp;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.service.CountStepService;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.utils.SharedPrefs;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.ConstMy;
import pin.PinWidgetRenderer;
import note.NoteWidgetRenderer;
import quote.QuoteWidgetRenderer;
import dallatra.WatchFaceRenderer;
import app.widget.render.ClockWidgetRenderer;
import countdown.CountdownRenderer;
import dayscounter.WidgetRenderer;
import analogclock.ClockFaceDrawer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BaseProvider extends AppWidgetProvider {

    /**
     * Variant number, 1 by default; ProviderOne, ProviderTwo and ProviderThr set it to 1, 2 or 3
     * after the shared onEnabled work runs.
     */
    int providerVariant = 1;

    /**
     * Renders the widget's bitmap by type (1–13) and size, then shrinks it if it exceeds the
     * display-based pixel budget. Sizes other than small and medium get the largest layout.
     */
    public static Bitmap buildBitmap(Context context, ItemWidget widget) {

        // Starts from the placeholder, so an unknown type, an empty clock or photo list, or a
        // foreign package name all yield this image.
        // Local to this call, so widgets drawn at once on other threads keep their own bitmap.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), DrawableIds.widgetPlaceholder);
        // Widgets are only rendered when running under the original package name
        if (context.getPackageName().equals("com.fentanor.colorwidgets")) {
                // Each branch either keeps the placeholder or replaces it with a freshly rendered
                // bitmap; the same type values pick the setup screen in buildRemoteViews.
                switch (widget.getType()) {
                    case ConstMy.TYPE_CLOCK:
                        // A clock widget needs at least one configured clock, or it keeps the
                        // placeholder; the small size draws only the first entry, while medium and
                        // large pass timeWidgets() to their renderer.
                        if (widget.getArrClock().size() > 0) {
                            if (widget.getSize() == ConstMy.SIZE_SMALL) {
                                bm = UtilsClock.getBmClock(context, true,
                                        widget.getArrClock().get(0).alpha3,
                                        widget.getArrClock().get(0).name);
                            } else if (widget.getSize() == ConstMy.SIZE_MEDIUM) {
                                bm = UtilsClock.getBmSize2(context, widget.timeWidgets());
                            } else {
                                bm = UtilsClock.getBmSize3(context, widget.timeWidgets());
                            }
                        }
                        break;
                    case ConstMy.TYPE_PIN:
                        // The result arrives through a callback, which the register call runs
                        // before it returns. A later battery redraw calls it again, but only the
                        // value given during this call is returned.
                        Bitmap[] pin = {bm};
                        if (widget.getSize() == ConstMy.SIZE_SMALL) {
                            PinWidgetRenderer.registerWidget(context, widget, bitmap -> pin[0] = bitmap);
                        } else if (widget.getSize() == ConstMy.SIZE_MEDIUM) {
                            PinWidgetRenderer.registerCompactWidget(context, widget, bitmap -> pin[0] = bitmap);
                        } else {
                            PinWidgetRenderer.registerDetailedWidget(context, widget, bitmap -> pin[0] = bitmap);
                        }
                        // If no callback fired during the register call, pin[0] still holds the
                        // placeholder.
                        bm = pin[0];
                        break;

                    case ConstMy.TYPE_CALENDAR:
                        if (widget.getSize() == ConstMy.SIZE_SMALL) {
                            bm = UtilsCalendar.getBmCalendar1(context, null, widget);
                        } else if (widget.getSize() == ConstMy.SIZE_MEDIUM) {
                            bm = UtilsCalendar.getBmCalendar2(context, null, widget);
                        } else {
                            bm = UtilsCalendar.getBmCalendar3(context, null, widget);
                        }
                        break;
                    case ConstMy.TYPE_PHOTO:
                        // An empty photo list keeps the placeholder; otherwise getCount() picks
                        // the photo and must be a valid index into that list.
                        if (widget.getArrPhoto().size() > 0) {
                            bm = UtilsPhoto.getBm(context, widget.getArrPhoto().get(widget.getCount()), widget.getSize());
                        }
                        break;
                    case ConstMy.TYPE_NOTE:
                        if (widget.getSize() == ConstMy.SIZE_SMALL) {
                            bm = NoteWidgetRenderer.renderSmall(context, widget);
                        } else if (widget.getSize() == ConstMy.SIZE_MEDIUM) {
                            bm = NoteWidgetRenderer.renderMedium(context, widget);
                        } else {
                            bm = NoteWidgetRenderer.renderLarge(context, widget);
                        }
                        break;
                    case ConstMy.TYPE_QUOTE:
                        if (widget.getSize() == ConstMy.SIZE_SMALL) {
                            bm = QuoteWidgetRenderer.renderSmall(context, widget);
                        } else if (widget.getSize() == ConstMy.SIZE_MEDIUM) {
                            bm = QuoteWidgetRenderer.renderMedium(context, widget);
                        } else {
                            bm = QuoteWidgetRenderer.renderLarge(context, widget);
                        }
                        break;
                    case ConstMy.TYPE_DIGIT_CLOCK:
                        // The step total stored in SharedPrefs is drawn into this face; onDeleted
                        // stops CountStepService when such a widget is removed.
                        bm = WatchFaceRenderer.createWatchBitmap(
                                context,
                                widget,
                                SharedPrefs.getStepTotal(context));
                        break;
                    case ConstMy.TYPE_WEATHER:
                        // The stored weather record is read without any widget argument, so every
                        // weather widget shows the same data.
                        ItemWeather itemWeather = SharedPrefs.getWeatherData(context);
                        if (widget.getSize() == ConstMy.SIZE_SMALL) {
                            bm = UtilsWeather.getBmWeather(context, itemWeather);
                        } else if (widget.getSize() == ConstMy.SIZE_MEDIUM) {
                            bm = UtilsWeather.getBmWeather2(context, itemWeather);
                        } else {
                            bm = UtilsWeather.getBmWeather3(context, itemWeather);
                        }
                        break;
                    case ConstMy.TYPE_COLOR_CLOCK:
                       // The color clock, countdown and days-counter renderers take the size as an
                       // argument instead of branching here.
                       bm = ClockWidgetRenderer.renderWidgetWithStyle(context, widget.getSize(), widget);
                        break;
                    case ConstMy.TYPE_COUNT_DOWN:
                       bm = CountdownRenderer.renderStyledWidget(context, widget.getSize(), widget);
                        break;
                    case ConstMy.TYPE_DAYS_COUNTER:
                         bm = WidgetRenderer.renderWidgetDefault(context, widget.getSize(), widget);
                        break;
                    case ConstMy.TYPE_ANALOG_CLOCK:
                        bm = ClockFaceDrawer.renderDefaultFace(context, widget);
                        break;
                    // Type 13 has no named constant here; buildRemoteViews uses the same literal
                    // to open the contact screen.
                    case 13:
                        bm = contact.WidgetRenderer.renderWidget(context, widget);
                        break;

                    // Unknown types keep the placeholder, which still goes through the size check
                    // below.
                    default:break;

            }
        }


        // Example: a 1080x2400 display gives 3,888,000 pixels. A 3000x2000 bitmap (6,000,000) gets
        // the square root of 0.648, about 0.805, on each side, giving about 2415x1610, the budget.
        int maxBitmapPixels = maxBitmapPixels(context);
        if (bm.getWidth() * bm.getHeight() > maxBitmapPixels(context)) {
            // Area scales with the square of the per-side factor, hence the square root; both
            // sides use the same ratio, so the aspect ratio is kept.
            float ratio = (float) Math.sqrt((float) maxBitmapPixels / (bm.getWidth() * bm.getHeight()));
            // The result is a new scaled copy; scaleBitmap recycles bm, so the unscaled bitmap
            // must not be used afterwards.
            return scaleBitmap(bm, bm.getWidth() * ratio, bm.getHeight() * ratio);
        } else {
            return bm;
        }
    }

    /**
     * Budget is one and a half screens of pixels from the default display, counted in pixels, not
     * bytes, so the memory it takes depends on the bitmap's config.
     */
    private static int maxBitmapPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return (int) (display.getWidth() * display.getHeight() * 1.5f);
    }

    /**
     * Makes a resized copy through a Matrix scale with filtering off, so pixels are sampled
     * without smoothing. The source is recycled before returning, so the caller owns only the
     * returned bitmap.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float wantedWidth, float wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(wantedWidth / width, wantedHeight / height);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        bitmap.recycle();
        return scaled;
    }


    /**
     * Builds the layout for one widget and makes a tap open MainActivity with the type's setup
     * screen on top; the image is not set here, and callers add the bitmap afterwards.
     */
    public static RemoteViews buildRemoteViews(Context context, ItemWidget widget) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.widgetLayout);
        Intent setupIntent = new Intent();
        setupIntent.setPackage(context.getPackageName());
        // The whole widget travels as JSON, so the setup screen receives all of its current
        // settings.
        setupIntent.putExtra("data_item_widget", new Gson().toJson(widget));
        setupIntent.putExtra("data_flag_change", true);


        setupIntent.putExtra("widget", true);
        setupIntent.putExtra("show_relaunch", false);

        // A type with no case here leaves the setup intent with only a package and no target
        // class.
        switch (widget.getType()) {
            case ConstMy.TYPE_CLOCK:
                setupIntent.setClass(context, ClockSetupActivity.class);
                break;
            case ConstMy.TYPE_PIN:
                setupIntent.setClass(context, PinSetupActivity.class);
                break;
            case ConstMy.TYPE_CALENDAR:
                setupIntent.setClass(context, CalendarSetupActivity.class);
                break;
            case ConstMy.TYPE_PHOTO:
                setupIntent.setClass(context, PhotoSetupActivity.class);
                break;
            case ConstMy.TYPE_NOTE:
                setupIntent.setClass(context, NoteSetupActivity.class);
                break;
            case ConstMy.TYPE_QUOTE:
                setupIntent.setClass(context, QuoteSetupActivity.class);
                break;
            case ConstMy.TYPE_DIGIT_CLOCK:
                setupIntent.setClass(context, DallaTraSetupActivity.class);
                break;
            case ConstMy.TYPE_WEATHER:
                setupIntent.setClass(context, WeatherSetupActivity.class);
                break;

            case ConstMy.TYPE_COLOR_CLOCK:
                setupIntent.setClass(context, ColorClockActivity.class);
                break;
            case ConstMy.TYPE_COUNT_DOWN:
                setupIntent.setClass(context, CountDownActivity.class);
                break;
            case ConstMy.TYPE_DAYS_COUNTER:
                setupIntent.setClass(context, DaysCounterActivity.class);
                break;
            case ConstMy.TYPE_ANALOG_CLOCK:
                setupIntent.setClass(context, AnalogClockActivity.class);
                break;
            case 13:
                setupIntent.setClass(context, ActivityShowContact.class);
                break;

            default:break;
        }
        setupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Placed first in the activity array, so it sits beneath the setup screen and pressing
        // back from setup lands here.
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setPackage(context.getPackageName());
        mainIntent.putExtra("widget", true);

        PendingIntent pendingIntent;
        // From API 31 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE is added
        // there. Using the widget id as request code keeps one PendingIntent per widget, and
        // FLAG_UPDATE_CURRENT swaps in the new extras on each rebuild.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivities(context, widget.getIdWidget(), new Intent[]{mainIntent, setupIntent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivities(context, widget.getIdWidget(), new Intent[]{mainIntent, setupIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        remoteViews.setOnClickPendingIntent(ViewIds.widgetImage, pendingIntent);
        return remoteViews;
    }

    /**
     * Removes stored entries for deleted widgets. Deleting a step-counter widget also
     * stops the step service and clears its flag, so onUpdate will not restart it.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // The stored list is loaded once, matching entries are removed from it, and it is saved
        // back in a single write.
        ArrayList<ItemWidget> arrWidgets = SharedPrefs.getWidgets(context);

        for (int idWidget : appWidgetIds) {
            for (ItemWidget widget : arrWidgets) {
                if (widget.getIdWidget() == idWidget) {
                    if (widget.getType() == ConstMy.TYPE_DIGIT_CLOCK) {
                        context.stopService(new Intent(context, CountStepService.class));
                        SharedPrefs.putFlag(context, "key_step_service", false);
                    }
                    // Breaking right after remove is needed, because continuing the for-each over
                    // the changed list would throw ConcurrentModificationException; it also means
                    // only the first entry with that id is removed.
                    arrWidgets.remove(widget);
                    break;
                }
            }
        }
        SharedPrefs.saveWidgets(context, arrWidgets);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Uses the same unique name as scheduleUpdateJob, so this cancels the long-delayed request
        // once the last widget of this provider is removed.
        WorkManager.getInstance(context).cancelUniqueWork("widgets_ios_pending_update");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        scheduleUpdateJob(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // The step counter is started when the stored flag says it should run but AppUtils reports
        // that it is not running.
        if (SharedPrefs.getFlag(context, "key_step_service") &&
                !AppUtils.isServiceRunning(context, CountStepService.class)) {
            Intent serviceIntent = new Intent(context, CountStepService.class);
            // From API 30 (R) on, the service is started only while MyApp.isForeground is true;
            // otherwise this pass skips it and a later onUpdate can try again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (MyApp.isForeground) {
                    context.startForegroundService(serviceIntent);
                }
            } else {
                context.startForegroundService(serviceIntent);
            }
        }

        // The per-minute broadcast is armed first, then an immediate refresh that includes photos
        // is queued, then the long-delayed job is ensured.
        MyTimerBroadcast.scheduleNextMinute(context);

        WidgetUpdateJob.enqueue(context, true);

        scheduleUpdateJob(context);
    }

    /**
     * Enqueues a one-shot WidgetUpdateJob delayed 1000 days under a fixed unique name. KEEP leaves
     * any pending request and its delay untouched, so repeated onUpdate calls never reset it. The
     * request carries no input data, so if it runs, doWork falls back to its default and refreshes
     * photos too.
     */
    private void scheduleUpdateJob(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WidgetUpdateJob.class)
                .setInitialDelay(1000, TimeUnit.DAYS)
                .build();

        WorkManager.getInstance(context).enqueueUniqueWork(
                        "widgets_ios_pending_update",
                        ExistingWorkPolicy.KEEP, request);
    }

    /**
     * Redraws every stored widget. Photo widgets are skipped unless refreshPhoto is true.
     */
    public static void refreshWidgets(Context context, boolean refreshPhoto) {
        ArrayList<ItemWidget> arrWidgets = SharedPrefs.getWidgets(context);
        if (arrWidgets.size() == 0) return;
        // Runs synchronously and draws every selected widget's bitmap on the calling thread, so
        // callers should be off the main thread, as WidgetUpdateJob is.
        for (int i = 0; i < arrWidgets.size(); i++) {
            // Example: refreshWidgets(context, false) with two clocks and one photo stored redraws
            // the two clocks and leaves the photo image as it was.
            if (refreshPhoto || arrWidgets.get(i).getType() != ConstMy.TYPE_PHOTO) {
                RemoteViews remoteViews = buildRemoteViews(context, arrWidgets.get(i));
                remoteViews.setImageViewBitmap(ViewIds.widgetImage, buildBitmap(context, arrWidgets.get(i)));
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                appWidgetManager.updateAppWidget(arrWidgets.get(i).getIdWidget(), remoteViews);
            }
        }
    }

    /**
     * WorkManager worker that redraws the stored widgets on its background thread, taking the
     * photo choice from its input data.
     */
    public static class WidgetUpdateJob extends Worker {
        public WidgetUpdateJob(Context context, WorkerParameters workerParameters) {
            super(context, workerParameters);
        }

        /**
         * With KEEP under WIDGET_UPDATE, a call made while a refresh is still enqueued or running
         * is dropped along with its refreshPhoto value; for example, a false call during a pending
         * true one changes nothing.
         */
        public static void enqueue(Context context, boolean refreshPhoto) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WidgetUpdateJob.class)
                    .setInputData(new Data.Builder().putBoolean("update_photo", refreshPhoto).build())
                    .build();
            WorkManager.getInstance(context).enqueueUniqueWork(
                            "WIDGET_UPDATE",
                            ExistingWorkPolicy.KEEP,
                            request);
        }

        @Override
        public Result doWork() {
            // Defaults to true when the key is absent, as in the request built by
            // scheduleUpdateJob.
            boolean refreshPhoto = getInputData().getBoolean("update_photo", true);
            refreshWidgets(getApplicationContext(), refreshPhoto);
            // Reports success whenever refreshWidgets returns, so no retry is requested.
            return Result.success();
        }
    }


    /**
     * Draws one widget's bitmap on a new thread and applies it on the Looper thread that called
     * this method. The Handler binds to the caller's Looper, so this must be called from a thread
     * that has one, such as the main thread; otherwise creating the Handler throws.
     */
    public static void updateWidgetAsync(Context context, AppWidgetManager appWidgetManager,
                                         ItemWidget widget) {
        Handler handler = new Handler(msg -> {
            // The RemoteViews are built and pushed on the handler's thread once the bitmap message
            // arrives.
            RemoteViews remoteViews = buildRemoteViews(context, widget);
            remoteViews.setImageViewBitmap(ViewIds.widgetImage, (Bitmap) msg.obj);
            appWidgetManager.updateAppWidget(widget.getIdWidget(), remoteViews);
            return true;
        });

        new Thread(() -> {
            Message uiMsg = new Message();
            uiMsg.obj = buildBitmap(context, widget);
            handler.sendMessage(uiMsg);
        }).start();
    }
}
