/*
 * Holds a city's name, country and coordinates as strings, filled either by Gson or by the
 * constructor. The constructor takes lon before lat, which is the reverse of the field order.
 */
package com.fentanor.colorwidgets.W_weather.utils;

import com.google.gson.annotations.SerializedName;

public class ItemCity {
    @SerializedName("country")
    public String country;

    @SerializedName("lat")
    public String lat;

    @SerializedName("lon")
    public String lon;

    @SerializedName("name")
    public String name;

    public ItemCity(String name, String country, String lon, String lat) {
        this.name = name;
        this.country = country;
        this.lon = lon;
        this.lat = lat;
    }
}
