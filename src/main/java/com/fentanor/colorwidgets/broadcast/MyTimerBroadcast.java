/*
 * Keeps a once-a-minute refresh loop going with a one-shot alarm, which re-arms itself each time
 * it fires. On a boot broadcast, it restarts the step service when the stored flag is on, re-arms
 * the alarm and queues a widget update and the data worker, then returns. On every other
 * broadcast, it bumps the stored counter and rolls the daily step record. It then queues the same
 * two jobs and arms the next minute. scheduleNextMinute and cancelTimerAlarm must build matching
 * PendingIntents, or a cancel misses the live alarm.
 */
package com.fentanor.colorwidgets.broadcast;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fentanor.colorwidgets.item.ItemStepTotal;
import com.fentanor.colorwidgets.provider.BaseProvider;
import com.fentanor.colorwidgets.service.CountStepService;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.SharedPrefs;

import java.util.Calendar;

public class MyTimerBroadcast extends BroadcastReceiver {
    public static void scheduleNextMinute(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, MyTimerBroadcast.class);
        alarmIntent.setPackage(context.getPackageName());
        // From Android 12 (API 31) a PendingIntent must state its mutability, so FLAG_MUTABLE is
        // added only there. Older versions get FLAG_UPDATE_CURRENT alone.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        // The request code and this intent must match cancelTimerAlarm, so a later set replaces the
        // pending alarm instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ConstMy.PI_MINUTELY_ALARM, alarmIntent, flags);
        long currentTimeMillis = System.currentTimeMillis();
        // Example: at 12:00:45.300 the remainder is 45300 ms, so 14700 ms is added and the alarm
        // targets 12:01:00.000. On an exact boundary the remainder is 0 and a full minute is
        // added, so the delay is never zero.
        long oneMinuteInMillis = 60 * 1000L;
        // Fire at the start of the next full minute
        long triggerAtMillis = currentTimeMillis + (oneMinuteInMillis - currentTimeMillis % oneMinuteInMillis);
        // RTC_WAKEUP wakes the device at that wall-clock time. set() is a single shot, so the loop
        // stops unless onReceive calls scheduleNextMinute again. The system may also defer this
        // inexact alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    /**
     * Only the day of year is compared, not the year. The record is saved only when the day
     * differs, and it then takes the step service's current static counter as its total.
     */
    public static void resetDailyStepsIfNeeded(Context context) {
        ItemStepTotal stepTotal = SharedPrefs.getStepTotal(context);
        Calendar calendar = Calendar.getInstance();
        int todayDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (todayDay != stepTotal.getDayOfYear()) {
            stepTotal.setDayOfYear(todayDay);
            stepTotal.setTotalStep(CountStepService.stepCount);
            SharedPrefs.saveStepTotal(context, stepTotal);
        }
    }

    /**
     * Builds the same intent and request code as scheduleNextMinute; otherwise cancel would
     * match no alarm.
     */
    public static void cancelTimerAlarm(Context context) {
        Intent intent = new Intent(context, MyTimerBroadcast.class);
        intent.setPackage(context.getPackageName());

        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, ConstMy.PI_MINUTELY_ALARM, intent, flags
        );

        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);
    }


    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // QUICKBOOT_POWERON is matched as a raw string because it is not an Intent constant.
            if (action != null && (
                    action.equals(Intent.ACTION_BOOT_COMPLETED) ||
                            action.equals(Intent.ACTION_REBOOT) ||
                            action.equals("android.intent.action.QUICKBOOT_POWERON")
            )) {
                if (SharedPrefs.getFlagValue(context, "key_step_service")) {
                    Intent serviceIntent = new Intent(context, CountStepService.class);

                    // On Android 11 and later the foreground service is started only for
                    // BOOT_COMPLETED, not for REBOOT or QUICKBOOT_POWERON. Below that, any of the
                    // three starts it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                            context.startForegroundService(serviceIntent);
                        }
                    } else {
                        context.startForegroundService(serviceIntent);
                    }
                }

                // Alarms do not survive a reboot, so the boot path must arm the minute loop again.
                scheduleNextMinute(context);
                BaseProvider.WidgetUpdateJob.enqueue(context, true);
                WidgetDataWorker.enqueueWork(context);
                // Returning here skips the counter increment and the daily step check for boot
                // broadcasts.
                return;
            }
        }

        // Increment the update counter
        SharedPrefs.incrementCount(context);

        // Reset daily steps if a new day has started
        resetDailyStepsIfNeeded(context);

        // Update the widgets
        BaseProvider.WidgetUpdateJob.enqueue(context, false);

        // Trigger data updates (weather, countdowns, etc.)
        WidgetDataWorker.enqueueWork(context);

        // Schedule the next alarm
        scheduleNextMinute(context);
    }


}
