/*
 * Holds drawable identifiers as public, non-final static ints used across the app. The first block
 * is literal numbers. Some of these are named icon* and supply the home-grid tile images in
 * MainActivity.buildItems. The later blocks alias generated R.drawable entries under
 * screen-specific names. Several names share one resource, so changing one alias does not change
 * its twin.
 */
package com.fentanor.colorwidgets;

public final class DrawableIds {
    /**
     * These icon* values are literal ints, not R.drawable references. Each pairs with one widget
     * type in MainActivity.buildItems; for example, iconWeather is the image for the first tile.
     */
    public static int iconCalendar = 0x7f080161;
    public static int iconClock = 0x7f080162;
    public static int iconColorClock = 0x7f080163;
    public static int res7f080164 = 0x7f080164;
    public static int res7f080165 = 0x7f080165;
    public static int iconContact = 0x7f080166;
    public static int iconCountDown = 0x7f080167;
    public static int iconDaysCounter = 0x7f080168;
    public static int res7f080169 = 0x7f080169;
    public static int iconNote = 0x7f08016a;
    public static int iconPhoto = 0x7f08016b;
    public static int res7f08016c = 0x7f08016c;
    public static int res7f08016d = 0x7f08016d;
    public static int res7f08016e = 0x7f08016e;
    public static int iconPin = 0x7f08016f;
    public static int iconWeather = 0x7f080172;
    public static int res7f080235 = 0x7f080235;
    public static int res7f0800c3 = 0x7f0800c3;
    public static int res7f0800ca = 0x7f0800ca;
    public static int res7f080109 = 0x7f080109;
    public static int res7f08010a = 0x7f08010a;
    public static int res7f08010b = 0x7f08010b;
    public static int res7f08010c = 0x7f08010c;
    public static int res7f08010d = 0x7f08010d;
    public static int res7f08010e = 0x7f08010e;
    public static int res7f08010f = 0x7f08010f;
    public static int iconDigitalClock = 0x7f080110;
    public static int res7f080111 = 0x7f080111;
    public static int iconQuote = 0x7f080112;
    public static int res7f080114 = 0x7f080114;
    public static int res7f08011c = 0x7f08011c;
    public static int res7f08011d = 0x7f08011d;
    public static int res7f08011f = 0x7f08011f;
    public static int res7f080120 = 0x7f080120;
    public static int res7f080121 = 0x7f080121;
    public static int res7f080123 = 0x7f080123;
    public static int res7f08012a = 0x7f08012a;
    public static int res7f080134 = 0x7f080134;
    public static int res7f08013e = 0x7f08013e;
    public static int res7f080149 = 0x7f080149;
    public static int res7f080156 = 0x7f080156;
    public static int res7f08015e = 0x7f08015e;
    public static int iconAnalogClock = 0x7f08015f;

    // clocks
    public static int previewClockSquare = R.drawable.im_clock_mark3;
    public static int previewClockWide = R.drawable.im_clock_mark2;
    public static int previewPlaceholder = R.drawable.im_clock_mark3;
    public static int previewPlaceholderWide = R.drawable.im_clock_mark2;
    /**
     * premiumIcon and premiumLockIcon resolve to the same ic_premium drawable.
     */
    public static int premiumIcon = R.drawable.ic_premium;
    public static int premiumLockIcon = R.drawable.ic_premium;
    // digital clock, note, photo, quote, weather
    public static int iconStepsLow = R.drawable.ic_steps_low;
    public static int iconStepsMid = R.drawable.ic_steps_mid;
    public static int iconStepsHigh = R.drawable.ic_steps_high;
    public static int iconBatteryBar = R.drawable.ic_battery_bar;
    public static int iconBattery = R.drawable.ic_battery_charging;
    /**
     * Static initializers run in textual order, so this copies the value previewPlaceholder holds
     * at class load. Reassigning previewPlaceholder later leaves drawableIdPlaceholder unchanged.
     * The same applies to the two lines below.
     */
    public static int drawableIdPlaceholder = previewPlaceholder;
    public static int drawableIdPlaceholderAlt = previewPlaceholderWide;
    /**
     * lockIcon is a copy of premiumLockIcon taken at class initialization, not a live link to it.
     */
    public static int lockIcon = premiumLockIcon;
    // utilities, custom views, dialogs, help and services
    public static int bg_tab_selected = R.drawable.bg_tab_selected;
    public static int ic_remove = R.drawable.ic_remove;
    public static int im_clock_default = R.drawable.im_clock_default;
    public static int ic_avatar = R.drawable.ic_avatar;
    public static int bg_avatar_text = R.drawable.bg_avatar_text;
    public static int ic_step_notification = R.drawable.ic_step_notification;
    public static int ic_widget_notification = R.drawable.ic_widget_notification;
    /**
     * This placeholder is im_photo_mark1, which is separate from the clock preview placeholders
     * above.
     */
    public static int iconPlaceholder = R.drawable.im_photo_mark1;
    public static int itemBackground = R.drawable.bg_option_item;
    /**
     * Seven help images are numbered 1 to 7. Code that pages through them must keep this order and
     * count.
     */
    public static int helpImage1 = R.drawable.help_image_1;
    public static int helpImage2 = R.drawable.help_image_2;
    public static int helpImage3 = R.drawable.help_image_3;
    public static int helpImage4 = R.drawable.help_image_4;
    public static int helpImage5 = R.drawable.help_image_5;
    public static int helpImage6 = R.drawable.help_image_6;
    public static int helpImage7 = R.drawable.help_image_7;
    // countdown, days counter, contact, battery
    public static int ic_frame = R.drawable.ic_frame;
    /**
     * Placeholder avatar for the contact widget, distinct from ic_avatar used in the utilities
     * block.
     */
    public static int contactAvatarPlaceholder = R.drawable.contact_avatar_placeholder;
    // widget add/edit screens, pickers, worker
    public static int widgetPlaceholder = R.drawable.widget_placeholder;
    public static int ic_notification = R.drawable.ic_notification;
    public static int custom_color = R.drawable.ic_color;
    public static int im_add = R.drawable.ic_add_avatar;
}
