/*
 * Keeps one interstitial ad for the whole process and shows it on request. init and the show
 * methods start loads, a show call hands the held ad to the SDK, and dismissal or a failed show
 * clears it, starts the next load and tells the stored close listener. A true paid flag from
 * ShareSave short-circuits every entry point, and the show methods then call the listener at once.
 * isLoading keeps one load in flight, and isReloaded allows a single automatic retry after a
 * failed load.
 */
package com.hd.aa.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.fentanor.colorwidgets.R;
import com.hd.aa.utils.ShareSave;

public class FullAds {

    /**
     * Lets the caller continue its own flow once the ad is gone or was never shown; every show
     * path calls it exactly once unless a later show call replaces the stored listener first.
     */
    public interface AdCloseListener {
        void onAdClosed();
    }

    /**
     * Created on the first getInstance call with no locking; every caller shares its ad, its
     * listener and its load flags.
     */
    @SuppressLint("StaticFieldLeak")
    private static FullAds fullAds;

    private InterstitialAd interstitialAd;

    /**
     * Listener for the ad now on screen, read by adEnd; each show call overwrites it, so only the
     * latest caller is told.
     */
    private AdCloseListener adCloseListener;

    /**
     * Set once a failed load has retried; cleared by a successful load or by a show of a held ad,
     * which lets the next failure retry again.
     */
    private boolean isReloaded = false;

    public static FullAds getInstance() {
        if (fullAds == null) {
            fullAds = new FullAds();
        }
        return fullAds;
    }

    private boolean isLoading = false;

    /**
     * A load starts when no ad is held, or when ShareSave.isEnaLoadFull returns true even though
     * one is held; the paid check comes first so paid users never request ads.
     */
    public void init(Context context) {
        if (ShareSave.getPay(context)) {
            return;
        }
        if (interstitialAd == null || ShareSave.isEnaLoadFull(context)) {
            loadInterstitialAd(context);
        }
    }

    /**
     * Does not wait for dismissal: the stored listener is cleared so adEnd tells nobody, and the
     * caller's listener runs 200 ms after show is requested, posted on a Handler bound to the
     * calling thread's looper.
     */
    public void showInterstitialAdWithoutListen(Activity activity, AdCloseListener adCloseListener) {
        if (ShareSave.getPay(activity)) {
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
            return;
        }
        if (interstitialAd != null) {
            isReloaded = false;
            this.adCloseListener = null;
            interstitialAd.show(activity);
            if (adCloseListener != null) {
                new Handler().postDelayed(adCloseListener::onAdClosed, 200);
            }
        } else {
            // With no ad ready, a load is started for a later call and the caller continues at
            // once instead of waiting for it.
            loadInterstitialAd(activity);
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
        }
    }

    public void showInterstitialAd(Activity activity, AdCloseListener adCloseListener) {
        if (ShareSave.getPay(activity)) {
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
            return;
        }
        if (interstitialAd != null) {
            isReloaded = false;
            // Stored so adEnd can call it when the full-screen content is dismissed or fails to
            // show.
            this.adCloseListener = adCloseListener;
            interstitialAd.show(activity);
        } else {
            loadInterstitialAd(activity);
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
        }
    }

    public void showInterstitialAd(Activity activity, AdCloseListener adCloseListener, int delay) {
        if (ShareSave.getPay(activity)) {
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
            return;
        }
        if (interstitialAd != null) {
            this.adCloseListener = adCloseListener;
            // The listener is stored now, but the ad is shown only after delay milliseconds, read
            // from the field at that moment.
            new Handler().postDelayed(() -> interstitialAd.show(activity), delay);
        } else {
            loadInterstitialAd(activity);
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
        }
    }

    /**
     * True only while a loaded ad is held; loadInterstitialAd and adEnd both clear it.
     */
    public boolean canShowIntersittialAd() {
        return interstitialAd != null;
    }

    private void loadInterstitialAd(Context context) {
        if (isLoading) {
            return;
        }
        // Clearing the held ad first makes canShowIntersittialAd return false for as long as the
        // request is in flight.
        interstitialAd = null;
        isLoading = true;
        InterstitialAd.load(context, context.getString(R.string.fu), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                super.onAdLoaded(loadedAd);
                // Records the load time in ShareSave before the ad is stored.
                ShareSave.putTimeLoadFull(context, System.currentTimeMillis());
                isLoading = false;
                isReloaded = false;
                interstitialAd = loadedAd;
                // Both end paths go through adEnd, so a new ad is requested whether the user
                // closes it or showing fails.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        adEnd(context);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        adEnd(context);
                    }

                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                isLoading = false;
                // Example: the first failure sets isReloaded and loads again; if that retry also
                // fails, isReloaded is already true and loading stops until it is cleared.
                if (!isReloaded) {
                    isReloaded = true;
                    loadInterstitialAd(context);
                }
            }
        });
    }

    /**
     * The listener runs only after the next load has started, so its caller already has a fresh
     * request in flight.
     */
    private void adEnd(Context context) {
        interstitialAd = null;
        loadInterstitialAd(context);
        if (adCloseListener != null) {
            adCloseListener.onAdClosed();
        }
    }
}
