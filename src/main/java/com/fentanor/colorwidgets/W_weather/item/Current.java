/*
 * Gson fills these fields by reflection from the matching JSON keys. Nothing here converts units
 * or times, so callers get the raw values as sent.
 */
package com.fentanor.colorwidgets.W_weather.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of "current": times are Unix seconds, temp in °C.
 */
public class Current {
    @SerializedName("dt")
    private long dt;
    @SerializedName("sunrise")
    private long sunrise;
    @SerializedName("sunset")
    private long sunset;
    @SerializedName("temp")
    private float temp;
    /**
     * Stays null if the reply has no weather key, because Gson leaves absent fields unset.
     */
    @SerializedName("weather")
    private List<Weather> weather;

    public long getDt() {
        return dt;
    }

    public long getSunrise() {
        return sunrise;
    }

    public long getSunset() {
        return sunset;
    }

    public float getTemp() {
        return temp;
    }

    public List<Weather> getWeather() {
        return weather;
    }
}
