/*
 * The root object Gson builds from the reply, holding current conditions and the hourly and daily
 * lists. Only timezone has a setter, so it is the one field that callers change after parsing.
 */
package com.fentanor.colorwidgets.W_weather.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the One Call 3.0 reply (exclude=minutely, units=metric).
 */
public class ItemWeather {
    /**
     * The IANA zone name from the reply; WeatherRepository replaces it with the city name.
     */
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("current")
    private Current current;
    /**
     * Null when the reply has no hourly key, as with any absent key under Gson.
     */
    @SerializedName("hourly")
    private List<Hourly> hourly;
    @SerializedName("daily")
    private List<Daily> daily;

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Current getCurrent() {
        return current;
    }

    public List<Hourly> getHourly() {
        return hourly;
    }

    public List<Daily> getDaily() {
        return daily;
    }
}
