/*
 * Creates AppOpenManager in onCreate unless AdGate reports ads disabled, and forwards load, show
 * and status calls to it. Without a manager, loadAd does nothing, showAd calls the end listener at
 * once, isAdAvailable is false and isAdShowing is true.
 */
package com.fentanor.colorwidgets.openapp;

import android.app.Application;

import com.hd.ads.util.AdGate;

public class MyApplication extends Application {

    private AppOpenManager appOpenManager;

    public void loadAd(AdLoadListener loadListener) {
        if (appOpenManager != null) {
            appOpenManager.loadAd(loadListener);
        }
    }

    public void showAd(OpenEndListener endListener) {
        if (appOpenManager != null) {
            appOpenManager.showAd(endListener);
        } else {
            // Callers still get their end signal when ads are disabled.
            endListener.onOpenEnd();
        }
    }

    public boolean isAdAvailable() {
        return appOpenManager == null ? false : appOpenManager.isAdAvailable();
    }

    public boolean isAdShowing(){
        // With no manager this returns true, the opposite default of isAdAvailable.
        return appOpenManager == null ? true : appOpenManager.isAdShowing();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, so every call above sees either one manager or none.
        appOpenManager = !AdGate.isDisabled(this)? new AppOpenManager(this) : null;
    }
}
