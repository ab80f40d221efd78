package com.fentanor.colorwidgets.utils;

import java.util.concurrent.TimeUnit;

/**
 * Central place for all OpenWeatherMap API configuration.
 */
public class OpenWeatherConfig {

    /**
     * Base URL of the OpenWeatherMap API
     */
    public static String baseUrl = "https://api.openweathermap.org";

    /**
     * API key, read from preferences with a built-in fallback.
     */
    public static String getApiKey() {
        // A stored preference value wins. The literal is used only when nothing is stored.
        return PremiumUtils.getStringPref("key_openweathermap_v2","YOUR_OPENWEATHERMAP_API_KEY");
    }

    /**
     * Stored in minutes. The default 1440 minutes is 24 h, or 86,400,000 ms.
     */
    public static Long getCacheDurationMillis(){
        Long timeCache = PremiumUtils.getLongPref("openweathermap_cache_minutes",1440L);
        return TimeUnit.MINUTES.toMillis(timeCache);
    }

    /**
     * Units of measurement.
     */
    public static String units = "metric";


    public static String excludeParam = "minutely";
}
