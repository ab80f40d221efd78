/*
 * Reads and writes two values in the "share_ads" preferences file. Every call opens the file by
 * name, so the values persist across calls and restarts.
 */
package com.hd.aa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the in-house ads module: whether ads were paid away, and when the last interstitial
 * was loaded (a loaded interstitial is reloaded after an hour).
 */
public class ShareSave {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("share_ads", Context.MODE_PRIVATE);
    }

    public static boolean getPay(Context context) {
        return getPrefs(context).getBoolean("pay", false);
    }

    public static boolean isEnaLoadFull(Context context) {
        // True once more than an hour has passed since the stored time; with nothing stored the
        // time is 0, so the first check is true.
        return System.currentTimeMillis() - getPrefs(context).getLong("time_load_full", 0) > 60 * 60 * 1000L;
    }

    public static void putTimeLoadFull(Context context, long time) {
        getPrefs(context).edit().putLong("time_load_full", time).apply();
    }
}
