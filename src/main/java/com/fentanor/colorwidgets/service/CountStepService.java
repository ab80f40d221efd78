/*
 * Runs a foreground service that listens to the device's step counter sensor and publishes the
 * latest reading through static fields that other code can poll. onCreate looks up the sensor and
 * enters the foreground with a health-type notification. onStartCommand registers the listener and
 * sets running, and onDestroy unregisters it and clears running. The first reading after each
 * service creation also triggers a daily-step reset check.
 */
package com.fentanor.colorwidgets.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.fentanor.colorwidgets.DrawableIds;
import com.fentanor.colorwidgets.StringIds;
import com.fentanor.colorwidgets.broadcast.MyTimerBroadcast;

// gọi đếm bước chân
public class CountStepService extends Service implements SensorEventListener {
    SensorManager sensorManager;
    Sensor stepSensor;
    /**
     * Raw sensor value truncated to a whole number, which for a step counter is the total since
     * the last reboot. This class never resets it, so it keeps its last value after the service
     * stops.
     */
    public static long stepCount = 0;
    public static boolean running = false;
    /**
     * This is per instance, so each newly created service runs the reset check once, on its first
     * event.
     */
    private boolean firstSensorEvent = true;

    private String createChannel(NotificationManager notificationManager) {
        String channelId = "step_counter_widget";
        String channelName = "Step counter Service";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

        // The importance is lowered before the channel is registered, so the channel is created at
        // low importance despite the value passed to the constructor.
        channel.setImportance(NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public void onCreate() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        NotificationManager notificationManager = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
        int notifyID = 101;
        String channelId = createChannel(notificationManager);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(DrawableIds.ic_step_notification)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle(getString(StringIds.step_service_title))
                .setCategory(NotificationCompat.CATEGORY_SERVICE);
        Notification notification = notificationBuilder.build();
        // Android 14 and later need the foreground service type argument; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            startForeground(notifyID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH);
        else startForeground(notifyID, notification);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on each start request. START_STICKY asks the system to recreate the service after
        // it is killed, calling this again with a null intent.
        sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        running = true;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        running = false;
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only the first value is read, because the step counter sensor reports a single
        // cumulative total.
        stepCount = (long) sensorEvent.values[0];

        // Reset daily steps on the first sensor event if needed
        if (firstSensorEvent) {
            firstSensorEvent = false;
            MyTimerBroadcast.resetDailyStepsIfNeeded(this);
        }
    }


}
