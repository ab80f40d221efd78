package com.fentanor.colorwidgets.utils;

import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fentanor.colorwidgets.ColorIds;

import n3.b1_2;
import n3.c2_2;

// Shared UI utilities for edge-to-edge support
public class UiUtils {

    public static void applySystemBarStyle(AppCompatActivity activity) {
        int color = ContextCompat.getColor(activity, ColorIds.system_bar_color);
        // The same color resource is passed for both system bar style arguments.
        EdgeToEdge.enable(activity,
                SystemBarStyle.f(color, color)
        );
    }

    public static void applyWindowInsetPadding(View view) {
        // A null view is ignored, and no listener is installed.
        if (view == null) return;

        b1_2.D0(view, (v, insets) -> {
            c3.b_2 systemBars = insets.f(
                    c2_2.l_2.i());

            c3.b_2 displayCutout =
                    insets.f(c2_2.l_2.c());

            // Left, top and right padding take the larger of the two insets. Bottom takes the
            // system bar value alone.
            v.setPadding(
                    Math.max(systemBars.a, displayCutout.a),
                    Math.max(systemBars.b, displayCutout.b),
                    Math.max(systemBars.c, displayCutout.c),
                    systemBars.d
            );

            return c2_2.b;
        });
    }
}
