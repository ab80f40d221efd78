package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served): callbacks of a full-screen ad.
 */
public class FullScreenContentCallback {
    /**
     * Lacks the library's showed, impression and click callbacks.
     */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
