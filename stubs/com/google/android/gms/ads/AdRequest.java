package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served): an ad request, built by its Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Offers only build(); the library's Builder also takes keywords, a content URL and extras.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
