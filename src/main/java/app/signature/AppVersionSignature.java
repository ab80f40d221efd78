/*
 * Builds a Glide cache key from the app's version code and stores one key per package name, so
 * repeated calls return the same key object. If package info cannot be read, a random UUID stands
 * in for the version. A new process then gets a different key and does not reuse images cached
 * under the old one.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public final class AppVersionSignature {
    /**
     * Static and never cleared, so a key lasts for the life of the process.
     */
    private static final ConcurrentMap<String, Key> signatureCache = new ConcurrentHashMap<>();

    private static PackageInfo queryPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
        }
        return null;
    }

    private static String versionString(PackageInfo packageInfo) {
        // For example, versionCode 42 gives "42". A null PackageInfo gives a fresh random UUID
        // string.
        String versionInfoString = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
        return versionInfoString;
    }

    public static Key getSignature(Context context) {
        String packageName = context.getPackageName();
        Key result = signatureCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // If two threads create keys at the same moment, putIfAbsent keeps the first one
            // stored and both callers return it.
            Key alreadyInCache = signatureCache.putIfAbsent(packageName, result);
            if (alreadyInCache != null) {
                result = alreadyInCache;
            }
        }
        return result;
    }

    private static Key createSignature(Context context) {
        PackageInfo packageInfo = queryPackageInfo(context);
        String versionInfoString = versionString(packageInfo);
        return new ObjectKey(versionInfoString);
    }
}
