/*
 * Holds a day's low and high, read-only; Gson sets them by name and leaves 0 for absent keys.
 */
package com.fentanor.colorwidgets.W_weather.item;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a day's "temp" object, in °C.
 */
public class Temp {
    @SerializedName("min")
    private float min;
    @SerializedName("max")
    private float max;

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
