/*
 * Sets up process-wide services when the app process starts. It configures WorkManager to log at
 * info level, clears all queued work on Android 8.1 and older, and initialises premium support. It
 * also keeps a static foreground flag in step with the visible state of the whole process.
 */
package com.fentanor.colorwidgets.rm;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.fentanor.colorwidgets.utils.PremiumUtils;

// khởi tạo data cho ứng dụng
public class MyApp extends Application {

    /**
     * Static and unsynchronised. It stays false until the first process start event arrives.
     */
    public static boolean isForeground;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before the getInstance call below. A second initialise throws
        // IllegalStateException, which is swallowed so the existing configuration stays.
        try {
            WorkManager.initialize(this, new Configuration.Builder()
                    .setMinimumLoggingLevel(Log.INFO)
                    .build());
        } catch (IllegalStateException ignored) {
            // WorkManager already initialized, skip
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)
            WorkManager.getInstance(this).cancelAllWork();
        PremiumUtils.initPremiumHelper(this);

        // Track app foreground/background state
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStart(owner);
                MyApp.isForeground = true;
            }

            @Override
            public void onStop(LifecycleOwner owner) {
                DefaultLifecycleObserver.super.onStop(owner);
                MyApp.isForeground = false;
            }
        });
    }

}
