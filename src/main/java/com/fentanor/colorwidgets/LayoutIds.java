/*
 * Holds layout resource IDs as public static ints that activities read instead of R.layout
 * directly; AnalogClockActivity, for one, passes activityAnalogClock to setContentView. The first
 * two blocks are integer literals, the grouped blocks below read R.layout, and a few fields copy
 * other fields, so several names can resolve to the same layout. Nothing here is final. Values are
 * set during class initialization in declaration order, and any later assignment changes what
 * every later reader gets.
 */
package com.fentanor.colorwidgets;

public final class LayoutIds {
    /**
     * These numbers are written into the source, so they keep their values whatever the generated
     * R class holds. Inflating one works only while that number is a layout ID in the app's
     * resources; otherwise Android throws Resources.NotFoundException.
     */
    public static int layoutIdA = 2131558502;
    public static int layoutIdB = 2131558504;
    public static int layoutIdC = 2131558507;
    public static int layoutIdD = 2131558508;
    public static int layoutIdE = 2131558509;
    public static int layoutIdF = 2131558510;
    public static int layoutIdG = 2131558511;
    public static int layoutIdH = 2131558512;
    public static int layoutIdI = 2131558513;
    public static int layoutIdJ = 2131558514;
    public static int layoutIdK = 2131558515;
    public static int layoutIdL = 2131558522;
    public static int layoutIdM = 2131558523;
    public static int layoutIdN = 2131558529;
    public static int layoutIdO = 2131558530;
    public static int layoutIdP = 2131558531;
    public static int layoutIdQ = 2131558670;
    public static int layoutIdR = 2131558671;
    public static int layoutIdS = 2131558672;
    public static int layoutIdT = 2131558673;
    public static int layoutIdU = 2131558674;

    public static int layoutIdSmallA = 2131558428;
    /**
     * AnalogClockActivity passes this literal to setContentView. That layout must contain the
     * preview, title, subtitle, settings, update and root IDs it then looks up, because
     * findViewById returns null for a missing ID and the casts and calls that follow would fail.
     */
    public static int activityAnalogClock = 2131558429;
    public static int layoutIdSmallC = 2131558430;
    public static int layoutIdSmallD = 2131558431;
    public static int layoutIdSmallE = 2131558432;
    public static int layoutIdSmallF = 2131558433;
    public static int layoutIdSmallG = 2131558434;
    public static int layoutIdSmallH = 2131558436;
    public static int layoutIdSmallI = 2131558437;
    public static int layoutIdSmallJ = 2131558439;
    public static int layoutIdSmallK = 2131558440;
    public static int layoutIdSmallL = 2131558441;
    public static int layoutIdSmallM = 2131558442;
    public static int layoutIdSmallN = 2131558443;
    public static int layoutIdSmallO = 2131558444;
    public static int layoutIdSmallP = 2131558446;
    public static int layoutIdSmallQ = 2131558448;
    public static int layoutIdSmallR = 2131558450;
    public static int layoutIdSmallS = 2131558452;
    public static int layoutIdSmallT = 2131558453;
    public static int layoutIdSmallU = 2131558454;
    public static int layoutIdSmallV = 2131558491;
    public static int layoutIdSmallW = 2131558492;
    public static int layoutIdSmallX = 2131558493;
    public static int layoutIdSmallY = 2131558494;
    public static int layoutIdSmallZ = 2131558498;

    // clocks
    public static int activityClockSetup = R.layout.activity_clock_setup;
    public static int activityTimeZone = R.layout.activity_time_zone;
    public static int activityColorClock = R.layout.activity_color_clock;
    public static int activityCalendarSetup = R.layout.activity_calendar_setup;
    public static int itemTimezone = R.layout.item_time_zone;
    /**
     * itemPreviewClock and itemPreviewWidget both name item_preview, so editing that one layout
     * file changes both previews.
     */
    public static int itemPreviewClock = R.layout.item_preview;
    public static int itemPreviewWidget = R.layout.item_preview;
    // digital clock, note, photo, quote, weather
    public static int activityDallaTraSetup = R.layout.activity_digital_clock_setup;
    public static int watchUiType1 = R.layout.watch_ui_type_1;
    public static int watchUiType2 = R.layout.watch_ui_type_2;
    public static int watchUiType3 = R.layout.watch_ui_type_3;
    public static int watchUiType4 = R.layout.watch_ui_type_4;
    public static int activityNoteSetup = R.layout.activity_note_setup;
    public static int dialogNoteEdit = R.layout.dialog_note_edit;
    public static int activityPhotoSetup = R.layout.activity_photo_setup;
    public static int activityShowPhoto = R.layout.activity_show_photo;
    public static int itemAlbum = R.layout.item_album;
    public static int itemPhoto = R.layout.item_photo;
    public static int itemPhotoShow = R.layout.item_photo_show;
    /**
     * itemPreviewPhoto copies the value itemPreviewWidget holds when the class initializes. Java
     * rejects a forward reference by simple name here, so this field must stay below
     * itemPreviewWidget, and reassigning itemPreviewWidget later does not update it.
     */
    public static int itemPreviewPhoto = itemPreviewWidget;
    public static int activityQuoteSetup = R.layout.activity_quote_setup;
    public static int activityWeatherSetup = R.layout.activity_weather_setup;
    public static int activityCity = R.layout.activity_city;
    public static int itemCity = R.layout.item_city;
    // utilities, custom views, dialogs, help and services
    public static int activityHelp = R.layout.activity_help;
    public static int loadingDialog = R.layout.loading_dialog;
    public static int optionDialog = R.layout.option_dialog;
    // countdown, days counter, contact, battery
    public static int activityCountDown = R.layout.activity_count_down;
    public static int activityDaysCounter = R.layout.activity_days_counter;
    public static int activityPinSetup = R.layout.activity_pin_setup;
    public static int activityContactSetup = R.layout.activity_contact_setup;
    public static int activityChooseContact = R.layout.activity_choose_contact;
    public static int activityShowContact = R.layout.activity_show_contact;
    public static int itemContact = R.layout.item_contact;
    public static int itemSelectedContact = R.layout.item_selected_contact;
    public static int info_large_layout = R.layout.info_large_layout;
    public static int info_small_layout = R.layout.info_small_layout;
    // widget add/edit screens, pickers, worker
    public static int widgetLayout = R.layout.widget_layout;
    public static int notification_countdown = R.layout.notification_countdown;
    public static int activityEdit = R.layout.activity_edit;
    /**
     * The field names and layout names diverge here: item_background reads item_color, item_font
     * reads item_fonts, and item_image reads item_avatar. Trace by the R.layout name.
     */
    public static int item_background = R.layout.item_color;
    public static int item_font = R.layout.item_fonts;
    public static int item_image = R.layout.item_avatar;
}
