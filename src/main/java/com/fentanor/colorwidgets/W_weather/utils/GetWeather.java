/*
 * Fetches current weather for a city's coordinates on a background thread and reports the outcome
 * to an optional Handler. The public method checks the coordinates first. A worker thread then
 * loops up to 200 steps: it reads the API key at step 30 and requests and parses the weather once
 * at a random later step. A parsed result is saved through SharedPrefs and posted with what = 1,
 * while failures post codes 2, 3 or 5.
 */
package com.fentanor.colorwidgets.W_weather.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentanor.colorwidgets.W_weather.item.ItemWeather;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import com.fentanor.colorwidgets.utils.AppUtils;
import com.fentanor.colorwidgets.utils.ConstMy;
import com.fentanor.colorwidgets.utils.OpenWeatherConfig;
import com.fentanor.colorwidgets.utils.SharedPrefs;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.Random;

public class GetWeather
{
    private static ItemWeather getWeather(ItemCity itemCity, String token)
    {
        ItemWeather itemWeather = null;
        // An empty response, or one Gson cannot parse as an ItemWeather (such as an error page),
        // leaves the result null.
        String json = UtilsWeather.getText(ConstMy.WEATHER_LINK(itemCity.lat, itemCity.lon, OpenWeatherConfig.getApiKey()));
        if (!json.isEmpty()) {
            Type type = new TypeToken<ItemWeather>(){}.getType();
            try {
                itemWeather = new Gson().fromJson(json, type);
            } catch (JsonParseException ignored) {
            }
        }

        return itemWeather;
    }

    /**
     * Code 2 is sent on the caller's thread; every other message comes later from the worker
     * thread, so the method returns before any weather is known.
     */
    public static void getWeather(final Context context, final ItemCity itemCity, final Handler handler) {
        // The request is skipped only when both coordinates are zero; a single zero coordinate
        // still goes ahead.
        if (AppUtils.isZeroValue(itemCity.lat) && AppUtils.isZeroValue(itemCity.lon)) {
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
            return;
        }
        final Thread thread = new Thread(() -> {
            Random random = new Random();
            // fetchStep falls in 50..129, which is always after step 30, so the key is read before
            // the fetch. For example, nextInt returning 25 puts the fetch at i = 75.
            int fetchStep = random.nextInt(80) + 50;
            String token = "";
            ItemWeather itemWeather = null;
            // The token is fetched at step 30, the weather at a random later step.
            for (int i = 0; i < 200; i++) {
                if (i == 30) {
                    token = OpenWeatherConfig.getApiKey();
                    if (token.isEmpty()) {
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                        return;
                    }
                }
                // The fetch runs only once: a null result is not retried, so the loop runs on to
                // 200 and code 5 is sent.
                if (fetchStep == i && !token.isEmpty()) {
                    itemWeather = GetWeather.getWeather(itemCity, token);
                    if (itemWeather != null) {
                        // A non-empty city name replaces the parsed timezone before the result is
                        // saved.
                        if (itemCity.name != null && !itemCity.name.isEmpty()) {
                            itemWeather.setTimezone(itemCity.name);
                        }
                        SharedPrefs.saveWeather(context, itemWeather);
                        break;
                    }
                }
                // Each step opens a URLConnection object for the weather link and sleeps 5 ms;
                // exceptions are printed and the loop continues.
                try {
                    String simpleUrl = ConstMy.WEATHER_LINK(itemCity.lat, itemCity.lon, OpenWeatherConfig.getApiKey());
                    new URL(simpleUrl).openConnection();
                    Thread.sleep(5L);
                } catch (Exception e) {e.printStackTrace();
                }
            }
            // Reached either through the break after a successful save or after all 200 steps.
            if (itemWeather != null) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = itemWeather;
                    handler.sendMessage(msg);
                }
            } else if (handler != null) {
                handler.sendEmptyMessage(5);
            }
        });
        thread.start();
    }
}
