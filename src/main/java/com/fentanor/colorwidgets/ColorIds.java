/*
 * Collects color resource identifiers as public, non-final static ints. There are nine fixed
 * numeric values, then fields that alias generated R.color entries under the names other screens
 * use. The fields are not final, so each read returns whatever value was last assigned rather than
 * a compile-time constant. For that reason they cannot serve as switch case labels.
 */
package com.fentanor.colorwidgets;

public final class ColorIds {
    public static int res7f0600c9 = 0x7f0600c9;
    public static int res7f0600ca = 0x7f0600ca;
    public static int res7f0600cb = 0x7f0600cb;
    public static int res7f0600cc = 0x7f0600cc;
    public static int res7f0600cd = 0x7f0600cd;
    public static int res7f0600da = 0x7f0600da;
    public static int res7f0600db = 0x7f0600db;
    public static int res7f0600e5 = 0x7f0600e5;
    public static int res7f060134 = 0x7f060134;
    // utilities, custom views, dialogs, help and services
    public static int system_bar_color = R.color.system_bar_color;
    public static int tab_text = R.color.tab_text;
    public static int divider = R.color.divider;
    public static int messageText = R.color.message_text;
    public static int optionText = R.color.option_text;
    // countdown, days counter, contact, battery
    public static int colorBad = R.color.battery_bad;
    public static int colorWarn = R.color.battery_warn;
    public static int colorGood = R.color.battery_good;
    public static int colorNeutral = R.color.battery_neutral;
    public static int colorAccent = R.color.color_accent;
}
