/*
 * Holds one hourly forecast entry that Gson fills from the JSON keys named in the SerializedName
 * annotations, and exposes it read-only through getters. Gson uses the no-argument constructor.
 * The three-argument constructor builds an entry by hand from a time, a single weather condition
 * and a temperature, and leaves every other field at its default.
 */
package com.fentanor.colorwidgets.W_weather.item;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Hourly {
    @SerializedName("dt")
    private long dt;
    @SerializedName("temp")
    private float temp;
    @SerializedName("feels_like")
    private float feelsLike;
    @SerializedName("pressure")
    private int pressure;
    @SerializedName("humidity")
    private int humidity;
    @SerializedName("dew_point")
    private float dewPoint;
    @SerializedName("uvi")
    private float uvi;
    @SerializedName("clouds")
    private int clouds;
    @SerializedName("visibility")
    private int visibility;
    @SerializedName("wind_speed")
    private float windSpeed;
    @SerializedName("wind_deg")
    private int windDeg;
    @SerializedName("wind_gust")
    private float windGust;
    @SerializedName("weather")
    private List<Weather> weather = null;
    @SerializedName("pop")
    private float pop;
    /**
     * Gson leaves this null when the JSON has no rain object for the hour.
     */
    @SerializedName("rain")
    private Rain rain;

    public Hourly() {}

    public int getClouds() {
        return clouds;
    }

    public float getDewPoint() {
        return dewPoint;
    }

    public long getDt() {
        return dt;
    }

    public float getFeelsLike() {
        return feelsLike;
    }

    public int getHumidity() {
        return humidity;
    }

    public float getPop() {
        return pop;
    }

    public int getPressure() {
        return pressure;
    }

    public Rain getRain() {
        return rain;
    }

    public float getTemp() {
        return temp;
    }

    public float getUvi() {
        return uvi;
    }

    public int getVisibility() {
        return visibility;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public int getWindDeg() {
        return windDeg;
    }

    public float getWindGust() {
        return windGust;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    /**
     * dt is widened from int to the long field. The weather list gets exactly one element here,
     * and that element is null if null is passed.
     */
    public Hourly(int dt, Weather weather, float temp) {
        this.dt = dt;
        this.weather = new ArrayList<>();
        this.weather.add(weather);
        this.temp = temp;
    }
}
