package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served): an error while loading an ad.
 */
public class LoadAdError extends AdError {
}
