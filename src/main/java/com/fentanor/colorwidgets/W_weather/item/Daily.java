/*
 * A Gson-filled forecast day, exposed read-only: its Unix time, nested min and max temperatures,
 * humidity and condition list.
 */
package com.fentanor.colorwidgets.W_weather.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one "daily" entry.
 */
public class Daily {
    @SerializedName("dt")
    private long dt;
    /**
     * A nested object rather than a number; it is null if the reply omits it.
     */
    @SerializedName("temp")
    private Temp temp;
    @SerializedName("humidity")
    private int humidity;
    @SerializedName("weather")
    private List<Weather> weather;

    public long getDt() {
        return dt;
    }

    public Temp getTemp() {
        return temp;
    }

    public int getHumidity() {
        return humidity;
    }

    public List<Weather> getWeather() {
        return weather;
    }
}
