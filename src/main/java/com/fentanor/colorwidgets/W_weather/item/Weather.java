/*
 * A read-only holder for one entry of a weather list; Gson fills id, description and icon from the
 * keys of the same names.
 */
package com.fentanor.colorwidgets.W_weather.item;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one condition: OWM id (2xx thunderstorm ... 800 clear, 80x clouds),
 * description and icon code such as "01d" or "10n".
 */
public class Weather {
    @SerializedName("id")
    private int id;
    @SerializedName("description")
    private String description;
    /**
     * Null when the key is absent from the entry.
     */
    @SerializedName("icon")
    private String icon;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
