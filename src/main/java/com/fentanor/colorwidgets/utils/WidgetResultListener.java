/*
 * Declares a no-argument callback that signals a widget result.
 */
package com.fentanor.colorwidgets.utils;

public interface WidgetResultListener {
    void onWidgetResult();
}
