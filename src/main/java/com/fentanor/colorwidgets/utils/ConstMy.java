/*
 * Holds app-wide constants: request codes for activity results, intent and preference keys, widget
 * size and type codes, and fixed URLs, plus one helper that assembles the weather API query.
 */
package com.fentanor.colorwidgets.utils;

public class ConstMy {
    public static final String R_1 = "/s/";
    public static final String R_2 = "/a/";
    public static final String FIST = "https://dl.dropboxusercontent.com/s/";
    /**
     * The request codes in this class (655, 500, 654, 653, 1, 301, 302, 656) are all distinct, so
     * a returned result can be matched to the request that started it.
     */
    public static final int REQUEST_CLOCK_MULTI = 655;

    public static final int REQ_ACTIVITY_PERMISSION = 500;

    public static final int REQUEST_PICK_PHOTO = 654;
    public static final int REQUEST_WEATHER_CITY = 653;

    public static final int REQUEST_WIDGET = 1;

    public static final int REQUEST_BACKGROUND = 301;
    public static final int REQUEST_AVATAR = 302;
    public static final int PI_MINUTELY_ALARM = 68;
    public static final String KEY_SHOW_DATE_LOC = "key_show_date_loc";
    public static final String FOLDER_PHOTO_CROP = "Cropped Photo";

    public static final String CLOCK_T = "t";
    public static final String CLOCK_M = "m";

    public static final String ACTION_ADDED = "action_added";

    public static final String DATA_FLAG_CHANGE = "data_flag_change";

    public static final String DATA_POS = "data_pos";
    public static final String DATA_ITEM_WIDGET = "data_item_widget";

    public static final String RESULT_ONE = "result_one";
    public static final String RESULT_MUL = "result_mul";

    public static final String EXTRA_WIDGET_FROM_HOST = "widget_host";

    /**
     * 3600 * 1000 * 10 = 36,000,000 ms, which is ten hours; the product fits in int before it
     * widens to long.
     */
    public final static long TIME_UPDATE_WEATHER = 3600 * 1000 * 10;

    public static final String BASE_WEATHER = "https://api.openweathermap.org";
    /**
     * Inserts the coordinates and the key exactly as given, with no URL encoding, into a onecall
     * query that uses units=metric, so temperatures come back in Celsius; for example, lat "10"
     * and lon "20" give ...onecall?lat=10&lon=20&units=metric&appid= followed by id.
     */
    public static String WEATHER_LINK(String lat, String lon, String id) {
        return BASE_WEATHER + "/data/2.5/onecall?lat=" + lat + "&lon=" + lon + "&units=metric&appid=" + id;
    }

    public static final String LINK_POLICY = "https://sites.google.com/view/colorwidgetspolicy";


    public static final String DB_COLOR_WIDGET = "color_widget";

    public static final String WIDGET_C = ".colorwidgets";

    public static final String W_S = ".fentanor";

    public static final String ARR_PHOTO = "arr_photo";

    public static final String FOLDER_COM = "com";

    /**
     * The size codes run from 1 to 3, and SIZE_LARGE is derived as SIZE_MEDIUM + 1 = 3, so it
     * moves if SIZE_MEDIUM changes.
     */
    public static final int SIZE_SMALL = 1;

    public static final int SIZE_MEDIUM = 2;

    public static final int SIZE_LARGE = SIZE_MEDIUM + 1;

    /**
     * The type codes 1 to 12 are all distinct, so a new type needs an unused value.
     */
    public static final int TYPE_CLOCK = 1;
    public static final int TYPE_PIN = 2;
    public static final int TYPE_CALENDAR = 3;
    public static final int TYPE_PHOTO = 4;
    public static final int TYPE_NOTE = 5;
    public static final int TYPE_QUOTE = 6;

    public static final int TYPE_DIGIT_CLOCK = 7;
    public static final int TYPE_WEATHER = 8;
    public static final int TYPE_COLOR_CLOCK = 9;
    public static final int TYPE_COUNT_DOWN = 10;
    public static final int TYPE_DAYS_COUNTER = 11;
    public static final int TYPE_ANALOG_CLOCK = 12;

    public static final String VIDEO_GUIDE_ID = "ocEwZnZUo6M";

    public static final String DATA_PREMIUM = "data_premium";

    public static final String KEY_LINK = "zj00rtcycl6jnus/mytext.txt?dl=0";

    public static final int ID_NOTIFICATION = 126;


    public static final int REQUEST_CLOCK_CITY = 656;

    public static final String KEY_STEP_SHARE_FLAG = "key_step_service";

    public final static int MAX_QUOTE = 120;
}
