/*
 * Static wrappers that forward each call to the object returned by e_2.Z() or one of its
 * sub-objects, so the rest of the app calls these names. initPremiumHelper builds a configuration
 * from the application and hands it to e_2.y0 before reading e_2.Z(). showInterstitialAd and
 * runIfPremium branch on isPremium. hasPermission, which AppUtils uses for location, forwards to
 * ej.q_2.d.
 */
package com.fentanor.colorwidgets.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zipoapps.ads.d_2;
import com.zipoapps.ads.f_2;
import com.zipoapps.premiumhelper.e_2;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

public class PremiumUtils {

    public static void restorePurchases() {
        e_2.Z().q0();
    }

    public static void initPremiumHelper(Application application) {
        // Both flags passed to the builder are false.
        PremiumHelperConfiguration helperConfigurations = 
            new PremiumHelperConfiguration.a_2(application, false)
                .b(false)
                .a();
        e_2.y0(application, helperConfigurations);
        e_2.Z().n0().j();
    }

    public static boolean isPremium() {
        return e_2.Z().o0();
    }

    public static boolean isFeatureEnabled() {
        return e_2.Z().U().a();
    }

    public static void showPaywall(AppCompatActivity activity, int requestCode) {
        e_2.Z().D0(activity, -1, requestCode);
    }

    public static void showSpecialOffer(AppCompatActivity activity) {
        e_2.Z().k0().a(activity);
    }

    public static void showRateDialog(Activity activity) {
        e_2.Z().W().a(activity);
    }

    public static void logEvent(Context context, String eventName) {
        e_2.Z().n0().c(context, eventName);
    }

    /**
     * Every path calls callback.onComplete exactly once: directly when the user is premium or the
     * check on O().b() is false, otherwise from either overridden method of the d_2 listener.
     */
    public static void showInterstitialAd(Activity activity, AdCallback callback) {
        if (!isPremium() && e_2.Z().O().b().e()) {
            e_2.Z().O().b().f(activity, new d_2() {
                @Override
                public void d() {
                    super.d();
                    callback.onComplete();
                }

                @Override
                public void e(f_2 error) {
                    super.e(error);
                    callback.onComplete();
                }
            });
        } else {
            callback.onComplete();
        }
    }

    public static void preloadInterstitial(Activity activity) {
    }

    public static void showBannerAd(Activity activity, String placementName) {
        e_2.Z().e0().b(activity, placementName);
    }

    public static void showOnboarding(Activity activity) {
        e_2.Z().M0(activity);
    }

    public static void showFragmentOffer(FragmentManager manager) {
        e_2.Z().N0(manager);
    }

    public static void showReviewFlow(AppCompatActivity activity) {
        e_2.Z().Q0(activity);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ej.q_2.d(context, permission);
    }

    /**
     * The three getters pass the key and default through unchanged, and the Long and Boolean
     * defaults stay boxed.
     */
    public static String getStringPref(String key, String defaultValue) {
        return e_2.Z().T().b(key, defaultValue);
    }

    public static Long getLongPref(String key, Long defaultValue) {
        return e_2.Z().T().a(key, defaultValue);
    }

    public static boolean getBooleanPref(String key, Boolean defaultValue) {
        return e_2.Z().T().d(key, defaultValue);
    }

    /**
     * Single completion hook with no arguments, so callers cannot tell which of the three outcomes
     * occurred.
     */
    public interface AdCallback {
        void onComplete();
    }

    /**
     * Makes the same call as showBannerAd, with the message passed in the placement-name position.
     */
    public static void showSupportMessage(Activity activity, String message) {
        e_2.Z().e0().b(activity, message);
    }

    /**
     * Premium gate: premium users get the action, the others the premium offering (paywall) and
     * nothing else.
     */
    public static void runIfPremium(Activity activity, Runnable action) {
        // Non-premium users never get the action run; they only get showBannerAd with the
        // "premium_gate" placement.
        if (isPremium()) {
            action.run();
        } else {
            showBannerAd(activity, "premium_gate");
        }
    }

    /**
     * Adds nothing beyond runIfPremium, so both names behave the same.
     */
    public static void runWithPremiumGate(Activity activity, Runnable action) {
        runIfPremium(activity, action);
    }

    /**
     * Runs the caller's permission request; no premium check.
     */
    public static void requestPermissions(Activity activity, Runnable request) {
        request.run();
    }
}
