/*
 * Background job that advances rotating widget content, fires due countdown notifications and
 * refreshes weather. It runs as unique work under one fixed name. doWork loads the stored widget
 * list. On ticks where the counter divides evenly by the update interval, it steps photo and quote
 * indexes. It then posts a notification for each expired countdown and saves the list once if
 * anything changed. If a weather widget exists and the cache has aged out, it fetches weather. It
 * always ends by queueing a widget redraw.
 */
package com.fentanor.colorwidgets.broadcast;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.fentanor.colorwidgets.ArrayIds;
import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.LayoutIds;
import com.fentanor.colorwidgets.SplashActivity;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.ViewIds;
import com.fentanor.colorwidgets.W_weather.retrofit.WeatherRepository;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.IconDrawables;
import com.fentanor.colorwidgets.utils.OpenWeatherConfig;
import com.fentanor.colorwidgets.utils.PremiumUtils;
import com.fentanor.colorwidgets.utils.ResultCallback;
import com.fentanor.colorwidgets.utils.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetDataWorker extends Worker {

    /**
     * With KEEP, enqueueing while a run of the same name is still pending or running drops the new
     * request. Minute ticks therefore never stack up.
     */
    public static void enqueueWork(Context context) {
        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(WidgetDataWorker.class).build();
        WorkManager.getInstance(context).enqueueUniqueWork(
                "widget_data_worker",
                ExistingWorkPolicy.KEEP,
                workRequest
        );
    }

    public WidgetDataWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Always posts with the same id, so a newer countdown notification replaces an older one.
     */
    private void showCountdownNotification(Context context, ItemWidget countdown) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutIds.notification_countdown);

        Intent resultIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // replaces any existing task of the app with the splash screen.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("notification", true);
        resultIntent.setPackage(context.getPackageName());
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;

        // Request code 0 and the same intent each time, so FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, resultIntent, flags);
        Drawable drawable = null;
        if (countdown.getArrIcon() != null) {
            drawable = IconDrawables.getIconDrawable(context, countdown.getArrIcon(), countdown.getColorText());
        }
        // Falls back to the default icon both when the widget has no icon array and when the
        // lookup yields null.
        if (drawable == null) {
            drawable = IconDrawables.getDefaultIconDrawable(context, countdown.getColorText());
        }
        remoteViews.setImageViewBitmap(ViewIds.im_icon, AppUtils.drawableToBitmap(drawable, 200));
        remoteViews.setTextColor(ViewIds.tv_title, countdown.getColorText());
        remoteViews.setTextColor(ViewIds.tv_time, countdown.getColorText());

        String title = countdown.getTitleCountdown();
        if (title == null) {
            title = context.getString(StringIds.countdown_title);
        }
        remoteViews.setTextViewText(ViewIds.tv_title, title);

        remoteViews.setTextViewText(
                ViewIds.tv_time,
                AppUtils.formatDateTime(countdown.getTime())
        );

        // decodeFile returns null for a missing or undecodable file, so that case takes the same
        // fallback as an empty path: a freshly drawn widget bitmap.
        Bitmap bitmapBg = null;
        if (countdown.getBgImage() != null && !countdown.getBgImage().isEmpty()) {
            bitmapBg = BitmapFactory.decodeFile(countdown.getBgImage());
        }
        if (bitmapBg == null) {
            remoteViews.setImageViewBitmap(ViewIds.im_bg, AppUtils.createWidgetBitmap(context, countdown));
        } else {
            remoteViews.setImageViewBitmap(ViewIds.im_bg, bitmapBg);
        }

        // The id "1001" must match the one passed to Notification.Builder below. Creating a
        // channel that already exists does not reset the user's settings for it.
        NotificationChannel channel =
                new NotificationChannel("1001", "widget channel",
                        NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.enableVibration(true);
        channel.enableLights(true);
        // setAllowBubbles exists only from Android 10 (API 29).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            channel.setAllowBubbles(true);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

        // Build the Notification
        Notification notification = new Notification.Builder(context, "1001")
                .setOngoing(false)
                .setSmallIcon(DrawableIds.ic_notification)
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        // Show the notification
        NotificationManager notificationManager2 =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager2 != null) {
            notificationManager2.notify(ConstMy.ID_NOTIFICATION, notification);
        }

    }

    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();

        ArrayList<ItemWidget> widgets = SharedPrefs.getWidgets(context);

        boolean needSave = false;
        int widgetCount = SharedPrefs.getWidgetCount(context);
        // Example: with an interval of 5, counters 10 and 15 rotate content while 12 leaves it
        // alone.
        boolean needUpdate = (widgetCount % SharedPrefs.getTimeUpdateInterval(context)) == 0;
        if (needUpdate) {
            for (ItemWidget widget : widgets) {
                // The photo index wraps to 0 at the list size. With 3 photos, index 2 goes to 3
                // and then 0. An empty list keeps it at 0.
                if (widget.getType() == ConstMy.TYPE_PHOTO) {
                    widget.setCount(widget.getCount() + 1);
                    if (widget.getCount() >= widget.getArrPhoto().size()) widget.setCount(0);
                    needSave = true;
                } else if (widget.getType() == ConstMy.TYPE_QUOTE) {
                    // A negative or out-of-range index restarts at 0, otherwise it steps by one,
                    // so the index cycles 0 to 119 (118 becomes 119, 119 becomes 0).
                    int index = widget.getQuoteIndex();
                    if (index < 0 || index >= 119) index = 0;
                    else index++;
                    widget.setQuoteIndex(index);

                    List<String> quotes = Arrays.asList(
                            context.getResources().getStringArray(ArrayIds.quotes)
                    );
                    List<String> authors = Arrays.asList(
                            context.getResources().getStringArray(ArrayIds.authors)
                    );
                    // The quote is applied only if the index fits the quotes array. The authors
                    // array is read at the same index, so it must be at least as long.
                    if (index <= quotes.size() - 1) {
                        widget.setQuote(quotes.get(index));
                        widget.setAuthor(authors.get(index));
                    }
                    // Marked for saving even when no quote fit, because the stored index itself
                    // changed.
                    needSave = true;
                }
            }
        }

        boolean needWeather = false;
        for (ItemWidget widget : widgets) {
            // Weather is needed for a weather widget, or a colour clock with style 7. A countdown
            // fires once when its time passes; clearing its flag stops it repeating.
            if (widget.getType() == ConstMy.TYPE_WEATHER || (widget.getType() == ConstMy.TYPE_COLOR_CLOCK && widget.getColorClockStyle() == 7)) {
                needWeather = true;
            } else if (widget.getType() == ConstMy.TYPE_COUNT_DOWN && widget.getTime() <= System.currentTimeMillis() && widget.checkCountdownEna()) {
                widget.setCountdownEna(false);
                showCountdownNotification(context, widget);
                needSave = true;
            }
        }

        // One save covers changes from both loops.
        if (needSave) {
            SharedPrefs.saveWidgets(context, widgets);
        }

        if (needWeather) {
            // The absolute difference treats a stored time in the future as aged too. Example:
            // cache 30 min, last fetch 10 min ago, gives 600000 < 1800000, so nothing is fetched.
            long timeDelay = Math.abs(SharedPrefs.getWeatherTime(context) - System.currentTimeMillis());
            if (timeDelay >= OpenWeatherConfig.getCacheDurationMillis()) {
                // With background location access, the current position is resolved, named and
                // stored as the weather city before fetching. If the location request is
                // cancelled, the saved city is used instead.
                if (
                        PremiumUtils.hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                ) {
                    AppUtils.requestLocation(context, new ResultCallback() {
                        @Override
                        public void onResult(String[] location) {
                            // A null location ends the callback without any fetch.
                            if (location != null) {
                                String city = AppUtils.getCityName(context, location[0], location[1]);
                                ItemCity itemCity = new ItemCity(city, "", location[1], location[0]);
                                SharedPrefs.saveCityWeather(context, itemCity);
                                WeatherRepository.getWeather(context, itemCity, null);
                            }
                        }

                        @Override
                        public void onCancel() {
                            ItemCity itemCity = SharedPrefs.getCityWeather(context);
                            if (itemCity != null) WeatherRepository.getWeather(context, itemCity, null);
                        }
                    });
                } else {
                    // Without background location access, only a previously saved city can be
                    // fetched. If none is saved, weather is not refreshed this run.
                    ItemCity itemCity = SharedPrefs.getCityWeather(context);
                    if (itemCity != null) WeatherRepository.getWeather(context, itemCity, null);
                }
            }
        }
        // Queued on every run, whether or not anything changed.
        BaseProvider.WidgetUpdateJob.enqueue(context, true);
        return ListenableWorker.Result.success();
    }
}
