/*
 * Persists app settings and cached data in one private SharedPreferences file named share. Objects
 * such as the widget list, weather, city and step totals are stored as Gson JSON strings, and
 * primitives are stored directly. Every writer commits with apply, so the disk write is
 * asynchronous, while later reads in the same process see the new value at once. Readers fall back
 * to a default when a key is absent.
 */
package com.fentanor.colorwidgets.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.fentanor.colorwidgets.W_weather.utils.ItemCity;
import com.fentanor.colorwidgets.item.ItemStepTotal;
import com.fentanor.colorwidgets.item.ItemWidget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyShare {

    /**
     * Every accessor goes through this method, so all keys share one namespace in the same file.
     */
    private static SharedPreferences getShare(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public static void putArrWidget(Context context, ArrayList<ItemWidget> arr) {
        getShare(context).edit().putString("arr_widget", new Gson().toJson(arr)).apply();
    }

    public static ArrayList<ItemWidget> getArrWidget(Context context) {
        String json = getShare(context).getString("arr_widget", "");

        // A missing key, or JSON that Gson parses to null, gives a new empty list instead of null.
        if (!json.isEmpty()) {
            Type type = new TypeToken<ArrayList<ItemWidget>>(){}.getType();
            ArrayList<ItemWidget> arr = new Gson().fromJson(json, type);
            if (arr != null)
                return arr;
        }
        return new ArrayList<>();
    }

    public static void putCount(Context context) {
        // This reads the count and then writes it; with the default of 1, the first call stores 2.
        getShare(context).edit().putInt("count", getCount(context) + 1).apply();
    }

    public static int getCount(Context context) {
        return getShare(context).getInt("count", 1);
    }

    public static void putTimeUpdate(Context context, int time) {
        getShare(context).edit().putInt("time_update", time).apply();
    }

    public static int getTimeUpdate(Context context) {
        return getShare(context).getInt("time_update", 1);
    }

    public static void putQuoteIdTest(Context context, String pkg, int id) {
        // The package string itself is the key, so it shares the namespace with the fixed names in
        // this file, and a pkg equal to one of them would overwrite that entry.
        getShare(context).edit().putInt(pkg, id).apply();
    }

    public static int getQuoteIdTest(Context context, String pkg) {
        return getShare(context).getInt(pkg, 0);
    }

    public static void putStepServiceFlag(Context context, String keyFlag, boolean flag) {
        getShare(context).edit().putBoolean(keyFlag, flag).apply();
    }

    public static boolean getStepServiceFlag(Context context, String keyFlag) {
        return getShare(context).getBoolean(keyFlag, false);
    }

    public static boolean getShowDateLocationFlag(Context context, String key) {
        return getShare(context).getBoolean(key, false);
    }

    public static void putShowDateLocationFlag(Context context, String key, boolean flag) {
        getShare(context).edit().putBoolean(key, flag).apply();
    }

    public static long getTimeUpdateWeather(Context context) {
        // Returns -1 until a time is first stored.
        return getShare(context).getLong("time_weather", -1);
    }

    public static void putTimeUpdateWeather(Context context, long time) {
        getShare(context).edit().putLong("time_weather", time).apply();
    }

    public static void putDataWeather(Context context, ItemWeather weather) {
        // The current time is written first, in its own apply, and then the JSON, so
        // getTimeUpdateWeather reports when this data was saved.
        putTimeUpdateWeather(context, System.currentTimeMillis());
        getShare(context).edit().putString("data_weather", new Gson().toJson(weather)).apply();
    }

    public static ItemWeather getDataWeather(Context context) {
        String json = getShare(context).getString("data_weather", "");

        if (!json.isEmpty()) {
            Type type = new TypeToken<ItemWeather>(){}.getType();
            // Unlike getArrWidget, a missing key yields null here, so callers must check for it.
            return new Gson().fromJson(json, type);
        }
        return null;
    }

    public static void putTime(Context context, boolean format24h) {
        getShare(context).edit().putBoolean("time_format_24h", format24h).apply();
    }

    public static boolean getTime(Context context) {
        // Defaults to true, the 24-hour format, when never set.
        return getShare(context).getBoolean("time_format_24h", true);
    }

    public static void putLoc(Context context, ItemCity city) {
        getShare(context).edit().putString("city_weather", new Gson().toJson(city)).apply();
    }

    /**
     * Stores the caller's string as is, so it must match the ItemCity JSON shape that getLoc
     * parses and that the other overload writes.
     */
    public static void putLoc(Context context, String json) {
        getShare(context).edit().putString("city_weather", json).apply();
    }

    public static ItemCity getLoc(Context context) {
        String json = getShare(context).getString("city_weather", "");

        if (!json.isEmpty()) {
            Type type = new TypeToken<ItemCity>(){}.getType();
            return new Gson().fromJson(json, type);
        }
        return null;
    }

    public static void putTemp(Context context, boolean metric) {
        getShare(context).edit().putBoolean("temp_value", metric).apply();
    }

    public static boolean getTemp(Context context) {
        // True, meaning metric, is the default.
        return getShare(context).getBoolean("temp_value", true);
    }

    public static void putTotalStep(Context context, ItemStepTotal total) {
        getShare(context).edit().putString("step_total", new Gson().toJson(total)).apply();
    }

    public static ItemStepTotal getTotalStep(Context context) {
        String json = getShare(context).getString("step_total", "");

        if (!json.isEmpty()) {
            Type type = new TypeToken<ItemStepTotal>(){}.getType();
            return new Gson().fromJson(json, type);
        }
        // When no total is stored, a new ItemStepTotal(0, 0) stands in.
        return new ItemStepTotal(0, 0);
    }

    public static void putEnaNotification(Context context, boolean flag) {
        getShare(context).edit().putBoolean("notification_value", flag).apply();
    }

    public static boolean isEnaNotification(Context context) {
        // Notifications stay off until they are enabled.
        return getShare(context).getBoolean("notification_value", false);
    }
}
