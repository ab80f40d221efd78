package com.fentanor.colorwidgets;

/**
 * Non-final public fields. Each value repeats the hex in its name.
 */
public final class DimenIds {
    public static int res7f07000b = 0x7f07000b;
    public static int res7f070048 = 0x7f070048;
    public static int res7f07007b = 0x7f07007b;
    public static int res7f0702a7 = 0x7f0702a7;
    public static int res7f0703fe = 0x7f0703fe;
    public static int res7f070745 = 0x7f070745;
    public static int res7f070746 = 0x7f070746;
    public static int res7f07075e = 0x7f07075e;

    // clocks
    public static int previewMargin = R.dimen._15dp;
    // digital clock, note, photo, quote, weather
    public static int dimenIdGridSpacing = R.dimen.grid_spacing;
    public static int dimenIdPreviewMargin = previewMargin;
    // utilities, custom views, dialogs, help and services
    public static int itemPadding = R.dimen.item_padding;
    public static int tab_size = R.dimen.tab_size;
    public static int clock_margin = R.dimen.clock_margin;
    public static int dimenWidgetHeight = R.dimen.height_notification;
    // countdown, days counter, contact, battery
    // widget add/edit screens, pickers, worker
    public static int imageMargin = R.dimen._15dp;
    public static int item_margin = R.dimen.pa_rv;
    public static int icon_margin = R.dimen.pa_rv_icon;
}
