/*
 * Holds one native ad for the whole process, loaded with the unit id in R.string.na, with video
 * set to start muted. init preloads unless the user has paid, and getNativeAd returns the held ad
 * or stores the callback and starts a load. Each load result, an ad or null on failure, goes to
 * the stored callback, which is then cleared. A newer ad destroys the previous one, and a click or
 * a failed load destroys the held ad so the next request loads fresh.
 */
package com.hd.aa.ads;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.hd.aa.NativeResult;
import com.hd.aa.R;
import com.hd.aa.utils.ShareSave;

public class LoaderRect {

    @SuppressLint("StaticFieldLeak")
    private static LoaderRect loaderRect;

    /**
     * Set only by getNativeAd when no ad is held, and cleared after it gets one result.
     */
    private NativeResult nativeResult;

    public static LoaderRect getInstance() {
        if (loaderRect == null) {
            loaderRect = new LoaderRect();
        }
        return loaderRect;
    }

    private NativeAd nativeAd;

    /**
     * True from the request until an ad arrives or onDestroy runs; a loadAds call made meanwhile
     * returns at once and relies on the callback already stored.
     */
    private boolean isLoading;

    public void init(Context context) {
        if (ShareSave.getPay(context)) {
            onDestroy();
            return;
        }
        // Uses the same reload check as LoaderBanner.
        if (nativeAd == null || ShareSave.isEnaLoadRect(context)) {
            loadAds(context);
        }
    }

    private void loadAds(Context context) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        @SuppressLint("VisibleForTests") AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.na));
        builder.forNativeAd(nativeAd -> {
            // Shares this ShareSave load-time entry with LoaderBanner, so a load in either class
            // updates it.
            ShareSave.putTimeLoadNativeRect(context, System.currentTimeMillis());
            isLoading = false;
            // Destroys the previous ad before keeping the new one, so at most one is alive.
            if (LoaderRect.this.nativeAd != null) {
                LoaderRect.this.nativeAd.destroy();
            }
            LoaderRect.this.nativeAd = nativeAd;
            if (nativeResult != null) {
                nativeResult.onLoaded(nativeAd);
                // Each request is answered once; later loads through init reach no old screen.
                nativeResult = null;
            }
        });
        // Muted start applies to video ads only; the options are attached to the same builder
        // before it is built.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Resets isLoading and drops any held ad, so a later call starts a new load.
                onDestroy();
                if (nativeResult != null) {
                    nativeResult.onLoaded(null);
                    nativeResult = null;
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A clicked ad is not reused; the next getNativeAd loads a new one.
                onDestroy();
            }
        }).build().loadAd(new AdManagerAdRequest.Builder().build());
    }

    public void getNativeAd(Context context, NativeResult nativeResult) {
        if (ShareSave.getPay(context) && nativeResult != null) {
            nativeResult.onLoaded(null);
        }
        // A held ad is handed over at once and the callback is not stored.
        if (nativeAd == null) {
            this.nativeResult = nativeResult;
            loadAds(context);
        } else {
            if (nativeResult != null) {
                nativeResult.onLoaded(nativeAd);
            }
        }
    }

    /**
     * Also resets isLoading, so a load can start again even if an earlier request never answered.
     */
    public void onDestroy() {
        isLoading = false;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

}
