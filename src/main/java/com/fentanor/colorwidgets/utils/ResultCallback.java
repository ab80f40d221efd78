/*
 * Callback pair: delivers a string-array result or reports a cancellation.
 */
package com.fentanor.colorwidgets.utils;

public interface ResultCallback {
    void onResult(String[] results);
    void onCancel();
}
