/*
 * Keeps a single timestamp in the "ad_gate" preferences: markAdShown writes it, and shouldSkipAds
 * compares it with the current time.
 */
package com.hd.ads.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Spaces out splash interstitials: once an ad is marked as shown, splashes skip ads for an hour.
 */
public class AdGate {
    private static final long GAP_MILLIS = 60 * 60 * 1000L;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ad_gate", Context.MODE_PRIVATE);
    }

    public static boolean shouldSkipAds(Context context) {
        // With no stored time the default of 0 makes the gap huge, so ads are not skipped until
        // the first mark.
        return System.currentTimeMillis() - getPrefs(context).getLong("ad_shown", 0) < GAP_MILLIS;
    }

    public static void markAdShown(Context context) {
        getPrefs(context).edit().putLong("ad_shown", System.currentTimeMillis()).apply();
    }
}
