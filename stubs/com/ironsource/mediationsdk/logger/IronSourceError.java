package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for the IronSource SDK's error (not served). Nothing reads it, so it keeps nothing.
 */
public class IronSourceError {
    public IronSourceError(int errorCode, String errorMessage) {
    }
}
