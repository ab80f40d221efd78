package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served): an ad error.
 */
public class AdError {
}
