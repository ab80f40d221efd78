/*
 * Keeps the widget timer going and can show a persistent notification. onCreate cancels any
 * pending timer alarm and schedules the next one-minute tick through MyTimerBroadcast. Each start
 * request then shows or removes the foreground notification according to the saved notification
 * setting, and destroying the service removes it. Both notification paths use channel id "001", so
 * whichever path created the channel, later notifications share it.
 */
package com.fentanor.colorwidgets.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.SplashActivity;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.broadcast.MyTimerBroadcast;
import com.fentanor.colorwidgets.utils.SharedPrefs;

// service này được sử dụng để chạy alarm
public class MyService extends Service {

    @TargetApi(Build.VERSION_CODES.O)
    private synchronized String createChannel(Service service) {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        String name = "Widget channel";
        String id = "001";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);

        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        } else {
            service.stopSelf();
        }
        return id;
    }

    /**
     * Builds a notification that opens the splash screen and moves the service to the foreground
     * under id 2321. Calling it again replaces the same notification.
     */
    private void showForegroundNotification() {
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("notification", true);
        // The explicit package limits the intent to this app.
        notificationIntent.setPackage(getPackageName());

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 and later require each PendingIntent to declare its mutability, so immutable
        // is added on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, flags);

        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String id = "001";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, "Widget channel", importance);
            mChannel.setLightColor(Color.BLUE);
            mChannel.enableLights(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            notification = new Notification.Builder(this, "001")
                    .setOngoing(true)
                    .setContentTitle(getText(StringIds.widget_service_title))
                    .setContentText(getText(StringIds.widget_service_text))
                    .build();
        } else {
            String channelId = createChannel(this);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(getText(StringIds.widget_service_title))
                    .setContentText(getText(StringIds.widget_service_text));
            notification = notificationBuilder.build();
        }

        // Assigning rather than OR-ing replaces any flags the builders set with the ongoing flag
        // alone. The icon and content intent are set directly on the built notification so both
        // paths get them.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.icon = DrawableIds.ic_widget_notification;
        notification.contentIntent = pendingIntent;

        int notifyId = 2321;
        // Android 14 and later need an explicit foreground type; special use is chosen here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(notifyId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            startForeground(notifyId, notification);
        }
    }

    private void hideForegroundNotification() {
        // Passing true also removes the notification. This also runs when the setting is off, even
        // if the service was never in the foreground.
        stopForeground(true);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cancelling first leaves a single pending timer when the service is created again.
        MyTimerBroadcast.cancelTimerAlarm(this);
        MyTimerBroadcast.scheduleNextMinute(this);
    }


    @Override
    public void onDestroy() {
        hideForegroundNotification();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SharedPrefs.isNotificationEnabled(this)) {
            showForegroundNotification();
        } else {
            hideForegroundNotification();
        }
        // The default Service return value asks the system to restart the service if it is killed.
        return super.onStartCommand(intent, flags, startId);
    }
}
