/*
 * Reads and writes app settings and cached data in one private preferences file named "share".
 * Widgets, weather, city and step totals are stored as Gson JSON strings and parsed back on every
 * read. Simple settings are stored as booleans, ints and longs with fixed defaults. Every write
 * uses apply, so it is saved in the background while reads in the same process see the new value
 * at once.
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

public class SharedPrefs {

    // === Common Getters ===
    public static ArrayList<ItemWidget> getWidgets(Context context) {
        // Returns an empty list when nothing is stored, when the stored JSON parses to null, or
        // when parsing fails (the error is logged), so it never returns null.
        try {
            String json = getPrefs(context).getString("arr_widget", "");
            if (!json.isEmpty()) {
                Type type = new TypeToken<ArrayList<ItemWidget>>() {}.getType();
                ArrayList<ItemWidget> list = new Gson().fromJson(json, type);
                return list != null ? list : new ArrayList<>();
            }
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
        return new ArrayList<>();
    }


    public static int getWidgetCount(Context context) {
        // Defaults to 1 when nothing has been stored.
        return getPrefs(context).getInt("count", 1);
    }

    /**
     * Returns null when nothing is stored. Unlike getWidgets, a JSON parse error propagates to the
     * caller.
     */
    public static ItemWeather getWeatherData(Context context) {
        String json = getPrefs(context).getString("data_weather", "");
        if (!json.isEmpty()) {
            Type type = new TypeToken<ItemWeather>() {}.getType();
            return new Gson().fromJson(json, type);
        }
        return null;
    }

    /**
     * Same contract as getWeatherData: it returns null when nothing is stored, and parse errors
     * propagate.
     */
    public static ItemCity getCityWeather(Context context) {
        String json = getPrefs(context).getString("city_weather", "");
        if (!json.isEmpty()) {
            Type type = new TypeToken<ItemCity>() {}.getType();
            return new Gson().fromJson(json, type);
        }
        return null;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public static boolean getFlag(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * Reads the same key with the same default as getFlag.
     */
    public static boolean getFlagValue(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static boolean isTemperatureMetric(Context context) {
        // Metric is assumed when this setting has never been saved.
        return getPrefs(context).getBoolean("temp_value", true);
    }

    public static boolean isTimeFormat24h(Context context) {
        return getPrefs(context).getBoolean("time_format_24h", true);
    }

    public static int getTimeUpdateInterval(Context context) {
        return getPrefs(context).getInt("time_update", 1);
    }

    public static long getWeatherTime(Context context) {
        // A value of -1 means no weather has been saved yet; saveWeather sets this to the current
        // time.
        return getPrefs(context).getLong("time_weather", -1);
    }

    public static ItemStepTotal getStepTotal(Context context) {
        String json = getPrefs(context).getString("step_total", "");
        if (!json.isEmpty()) {
            Type type = new TypeToken<ItemStepTotal>() {}.getType();
            return new Gson().fromJson(json, type);
        }
        // When nothing is stored, it returns a new object built from 0L and 0 rather than null.
        return new ItemStepTotal(0L,0);
    }

    // === Common Setters ===
    public static void saveWidgets(Context context, ArrayList<ItemWidget> list) {
        getPrefs(context).edit().putString("arr_widget", new Gson().toJson(list)).apply();
    }

    public static boolean isNotificationEnabled(Context context) { // đọc trạng thái thông báo
        return getPrefs(context).getBoolean("notification_value", false);
    }

    /**
     * This reads and then writes without locking. With nothing stored, the default 1 is read, so
     * the first call stores 2.
     */
    public static void incrementCount(Context context) {
        getPrefs(context).edit().putInt("count", getWidgetCount(context) + 1).apply();
    }

    public static void saveWeather(Context context, ItemWeather data) {
        // The current time goes into time_weather as a separate edit just before the JSON is
        // stored, so getWeatherTime reflects this save.
        saveWeatherTime(context, System.currentTimeMillis());
        getPrefs(context).edit().putString("data_weather", new Gson().toJson(data)).apply();
    }

    public static void setNotificationEnabled(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("notification_value", value).apply();
    }

    public static void saveCityWeather(Context context, ItemCity city) {
        getPrefs(context).edit().putString("city_weather", new Gson().toJson(city)).apply();
    }

    public static void saveCityWeatherJson(Context context, String json) {
        // The string is stored as given, without parsing; getCityWeather parses it later as an
        // ItemCity.
        getPrefs(context).edit().putString("city_weather", json).apply();
    }

    public static void putFlag(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putFlagValue(Context context, String key, boolean value) {
        // Writes the same key as putFlag.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setTemperatureMetric(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("temp_value", value).apply();
    }

    public static void setTimeFormat24h(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("time_format_24h", value).apply();
    }

    public static void setTimeUpdateInterval(Context context, int value) {
        getPrefs(context).edit().putInt("time_update", value).apply();
    }

    public static void saveWeatherTime(Context context, long time) {
        getPrefs(context).edit().putLong("time_weather", time).apply();
    }

    public static void saveStepTotal(Context context, ItemStepTotal value) {
        getPrefs(context).edit().putString("step_total", new Gson().toJson(value)).apply();
    }
}
