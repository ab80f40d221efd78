/*
 * Turns on edge-to-edge drawing for an activity with a bar colour taken from resources. It also
 * pads a view so its content clears the system bars and display cutouts.
 */
package com.fentanor.colorwidgets.utils;

import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.fentanor.colorwidgets.ColorIds;

// Shared UI utilities for edge-to-edge support
public class UiUtils {

    public static void applySystemBarStyle(AppCompatActivity activity) {
        int color = ContextCompat.getColor(activity, ColorIds.system_bar_color);
        // The same colour is passed as both scrims, so it applies in light and dark themes alike.
        EdgeToEdge.enable(activity,
                SystemBarStyle.auto(color, color)
        );
    }

    public static void applyWindowInsetPadding(View view) {
        if (view == null) return;

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars());

            Insets displayCutout =
                    insets.getInsets(WindowInsetsCompat.Type.displayCutout());

            // Left, top and right take the larger of the bar and cutout insets, while bottom uses
            // only the bar inset. For example, a top bar of 24 and a cutout of 80 give a top
            // padding of 80.
            v.setPadding(
                    Math.max(systemBars.left, displayCutout.left),
                    Math.max(systemBars.top, displayCutout.top),
                    Math.max(systemBars.right, displayCutout.right),
                    systemBars.bottom
            );

            // Consuming the insets stops them from reaching child views.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
