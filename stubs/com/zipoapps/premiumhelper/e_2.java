package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zipoapps.ads.d_2;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the premium helper library (ads, billing, paywall service), which is not served.
 * Only the members the app calls, under the letters it calls them by. It answers unpaid:
 * isPremium (o0) is false until a test calls {@link #setPremium(boolean)}. Paywall, offer, rate,
 * review, onboarding and interstitial calls show nothing; each one is added to {@link #events} so
 * a run can see it. No interstitial is ever ready. Remote-config getters return the caller's
 * default.
 */
public class e_2 {

    private static e_2 instance;

    /** Calls that would have shown something, in order, e.g. "paywall:300" or "offering:Settings". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private boolean premium;

    private e_2() {
    }

    /** getInstance. */
    public static e_2 Z() {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    /** initialize(application, configuration). */
    public static void y0(Application application, PremiumHelperConfiguration configuration) {
        Z();
        events.add("init");
    }

    /** For tests only: the app itself never makes a user premium. */
    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /** ignoreNextAppStart. */
    public void q0() {
        events.add("ignore_next_app_start");
    }

    /** isPremium. */
    public boolean o0() {
        return premium;
    }

    /** showPaywall(activity, source, requestCode). */
    public void D0(AppCompatActivity activity, int source, int requestCode) {
        events.add("paywall:" + requestCode);
    }

    /** onboarding. */
    public void M0(Activity activity) {
        events.add("onboarding");
    }

    /** "more apps" fragment. */
    public void N0(FragmentManager manager) {
        events.add("more_apps");
    }

    /** in-app review. */
    public void Q0(AppCompatActivity activity) {
        events.add("review");
    }

    public Analytics n0() {
        return new Analytics();
    }

    public Flag U() {
        return new Flag();
    }

    public Offer k0() {
        return new Offer();
    }

    public Rate W() {
        return new Rate();
    }

    /** e0().b(activity, source) = show the premium offering (the paywall). */
    public Offering e0() {
        return new Offering();
    }

    public Ads O() {
        return new Ads();
    }

    public RemoteConfig T() {
        return new RemoteConfig();
    }

    public static class Analytics {
        public void j() {
        }

        public void c(Context context, String name) {
            events.add("event:" + name);
        }
    }

    /** Whether the special offer is on: off. */
    public static class Flag {
        public boolean a() {
            return false;
        }
    }

    public static class Offer {
        public void a(AppCompatActivity activity) {
            events.add("special_offer");
        }
    }

    public static class Rate {
        public void a(Activity activity) {
            events.add("rate");
        }
    }

    public static class Offering {
        public void b(Activity activity, String source) {
            events.add("offering:" + source);
        }
    }

    public static class Ads {
        public Interstitial b() {
            return new Interstitial();
        }
    }

    public static class Interstitial {
        /** Whether an interstitial is ready: never. */
        public boolean e() {
            events.add("interstitial");
            return false;
        }

        public void f(Activity activity, d_2 callback) {
            events.add("interstitial_show");
            callback.d();
        }
    }

    public static class RemoteConfig {
        public String b(String key, String defaultValue) {
            return defaultValue;
        }

        public Long a(String key, Long defaultValue) {
            return defaultValue;
        }

        public boolean d(String key, Boolean defaultValue) {
            return defaultValue;
        }
    }
}
