package com.zipoapps.ads;

/**
 * Stand-in for the premium helper's interstitial callback (not served): d() = closed,
 * e(error) = failed to show. Both do nothing here; the app overrides them.
 */
public class d_2 {
    public void d() {
    }

    public void e(f_2 error) {
    }
}
