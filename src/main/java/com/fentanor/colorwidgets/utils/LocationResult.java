package com.fentanor.colorwidgets.utils;

/**
 * Receives the outcome of a location lookup, either as an error signal or as coordinate strings.
 */
public interface LocationResult {
    void onShowError();
    void onResult(String[] coordinates);
}
