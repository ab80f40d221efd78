package com.zipoapps.premiumhelper.configuration.appconfig;

import android.app.Application;

/**
 * Stand-in for the premium helper's configuration (not served). a_2 is its builder:
 * (application, debug) constructor, b(flag), a() = build.
 */
public class PremiumHelperConfiguration {

    public static class a_2 {
        public a_2(Application application, boolean debug) {
        }

        public a_2 b(boolean flag) {
            return this;
        }

        public PremiumHelperConfiguration a() {
            return new PremiumHelperConfiguration();
        }
    }
}
