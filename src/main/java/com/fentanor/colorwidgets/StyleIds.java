package com.fentanor.colorwidgets;

/**
 * Style resource id, kept apart from the view, layout and string tables.
 */
public final class StyleIds {
    public static int styleIdA = 2132018009;
    // utilities, custom views, dialogs, help and services
    public static int dialogTheme = R.style.dialog_theme;
}
