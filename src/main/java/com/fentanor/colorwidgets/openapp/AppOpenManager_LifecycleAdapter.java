/*
 * Dispatches process lifecycle events to AppOpenManager. Only ON_START is handled, by calling
 * onStart, and when a logger is given the call happens only if the logger approves it.
 */
package com.fentanor.colorwidgets.openapp;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager target;

    AppOpenManager_LifecycleAdapter(com.fentanor.colorwidgets.openapp.AppOpenManager target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls made for the any-event pass are skipped, since the target has no handler for them.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // The 1 is passed to approveCall together with the method name.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                target.onStart();
            }
        }
    }
}
