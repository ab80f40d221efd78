/*
 * Loads and shows one app-open ad at a time through the Google Mobile Ads SDK. It registers for
 * activity callbacks to track the activity an ad is shown over, and as a process lifecycle
 * observer. loadAd does nothing while a fresh ad is held; the load callback stores the ad and its
 * load time and tells the listener. showAd either shows the ad with fullScreenCallback, which
 * drops the ad on dismissal and signals the end listener, or signals the end at once and starts a
 * new load. An ad loaded four or more hours ago counts as unavailable.
 */
package com.fentanor.colorwidgets.openapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.fentanor.colorwidgets.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenAd appOpenAd = null;
    private AdLoadListener loadListener;
    private OpenEndListener endListener;
    /**
     * Set only once the SDK reports the ad on screen, and cleared on dismissal.
     */
    private boolean showing = false;
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load, 0 before any load.
     */
    private long loadTimeMillis = 0;
    private final AppOpenAd.AppOpenAdLoadCallback adLoadCallback;
    private final MyApplication application;
    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            // Dropping the ad makes isAdAvailable false, so the next showAd starts a reload.
            appOpenAd = null;
            showing = false;
            notifyOpenEnd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            // The ad and the showing flag are left as they are, so a later showAd may try the same
            // ad again while it is under four hours old.
            notifyOpenEnd();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            showing = true;
        }
    };

    public AppOpenManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // One callback serves every load and reads loadListener when it fires, so the listener
        // from the latest started load gets the result.
        adLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager.this.loadTimeMillis = (new Date()).getTime();
                if (loadListener != null) {
                    loadListener.onLoaded();
                }

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (loadListener != null) {
                    loadListener.onFailed();
                }
            }
        };
    }

    /**
     * With numHours 4 the limit is 14,400,000 ms; an ad loaded three hours ago passes, one loaded
     * five hours ago does not.
     */
    private boolean isLoadedWithin(long numHours) {
        long dateDiff = (new Date()).getTime() - this.loadTimeMillis;
        long numMilliSecondsPerHour = numHours * 3600000L;
        return dateDiff < numMilliSecondsPerHour;
    }

    private void notifyOpenEnd() {
        if (endListener != null) {
            endListener.onOpenEnd();
        }
    }

    private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    public void loadAd(AdLoadListener loadListener) {
        if (isAdAvailable()) {
            return;
        }
        // The listener is replaced only when a load actually starts; if a fresh ad is held, the
        // passed listener is never called.
        this.loadListener = loadListener;
        AppOpenAd.load(
                this.application, application.getString(R.string.open_app), buildRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.adLoadCallback);
    }

    public void showAd(OpenEndListener endListener) {
        this.endListener = endListener;
        // The end listener runs synchronously before the reload request; while an ad is showing
        // and still fresh, loadAd returns without loading.
        if (this.showing || !isAdAvailable()) {
            endListener.onOpenEnd();
            loadAd(null);
            return;
        }
        this.appOpenAd.setFullScreenContentCallback(this.fullScreenCallback);
        // The ad is shown over the activity most recently started or resumed.
        this.appOpenAd.show(this.currentActivity);
    }

    public boolean isAdShowing(){
        return showing;
    }

    // a loaded ad is only used for 4 hours
    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithin(4);
    }

    /**
     * Empty handler, reached on process start through the generated lifecycle adapter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both start and resume record the activity, so it stays current when returning from
        // another screen.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the current activity itself is destroyed.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
