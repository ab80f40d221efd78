package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Stand-in for the IronSource mediation SDK (not served). There is never an interstitial:
 * isInterstitialReady is always false and a load reports a failed load to the listener.
 */
public class IronSource {

    private static InterstitialListener listener;

    /**
     * Does nothing here, and the app key is ignored.
     */
    public static void init(Activity activity, String appKey) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /**
     * Reports the failure synchronously, inside this call, unlike the SDK; with no listener set
     * yet, the failure is dropped.
     */
    public static void loadInterstitial() {
        if (listener != null) {
            listener.onInterstitialAdLoadFailed(new IronSourceError(509, "No ads to show"));
        }
    }

    public static void showInterstitial() {
        if (listener != null) {
            listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
        }
    }
}
